/*
 * Picture with three string fields, s, l and b. clone builds a new instance that holds the same
 * three values.
 */
package com.brarofen.musicx.model;

import java.io.Serializable;

public class MusicPicture implements Serializable {
    private static final long serialVersionUID = -2616941304877652918L;

    public String s;
    public String l;
    public String b;

    public MusicPicture clone() {
        MusicPicture clone = new MusicPicture();
        clone.s = s;
        clone.l = l;
        clone.b = b;
        return clone;
    }
}
