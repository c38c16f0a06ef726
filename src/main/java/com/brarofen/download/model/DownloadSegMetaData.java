package com.brarofen.download.model;

import java.io.Serializable;

/**
 * The meta part of a dservice answer.
 */
public class DownloadSegMetaData implements Serializable {

  private static final long serialVersionUID = -3573035735127302960L;
}
