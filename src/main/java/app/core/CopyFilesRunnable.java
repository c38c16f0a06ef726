/*
 * Walks parallel lists of names and paths and has the manager download each name into the file at
 * the matching path, one after another on the calling thread.
 */
package app.core;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.WebDownloadVideoActivity.MyWebDownloadManager;

import java.io.File;
import java.util.List;

public class CopyFilesRunnable implements Runnable
{
	final MyWebDownloadManager manager;
  final List paths;
  final List names;
	
	public CopyFilesRunnable(MyWebDownloadManager manager, List names,List paths)
	{
        this.manager=manager;
	      this.paths=paths;
	      this.names=names;
	}

	@Override
	public void run()
	{
	    if (CollectionUtils.isEmpty(names))
	    	return;
	    
	    // The names list drives the loop, so paths needs at least as many entries, and every entry
	    // in both lists is cast to String.
	    for (int i = 0; i < names.size(); i++){
        MyWebDownloadManager.downloadToFile(manager,new File((String)paths.get(i)), (String)names.get(i));
	    }
	}

}
