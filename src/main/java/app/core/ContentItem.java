/*
 * Sends an Apache HttpPost and returns its HttpResponse, reporting failure as ExecutionException.
 */
package app.core;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public interface ContentItem {
	public abstract HttpResponse execute(HttpPost httppost) throws ExecutionException;
}
