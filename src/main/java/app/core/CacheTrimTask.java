/*
 * A timer task that evicts entries from the owner's LRU cache once their timestamp is more than
 * one minute old.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimerTask;

class CacheTrimTask extends TimerTask
{
    final BitmapMemoryCache owner;
    
    CacheTrimTask(BitmapMemoryCache holder)
    {
        this.owner = holder;
    }

    @Override
    public void run()
    {
        // The loop walks a snapshot copy, so removing entries from the live cache does not disturb
        // the iteration.
        Map<String, BitmapMemoryCache.CacheEntry> map = owner.cache.snapshot();
        long now = System.currentTimeMillis();
        Iterator<Entry<String, BitmapMemoryCache.CacheEntry>> iterator = map.entrySet().iterator();

        while ( iterator.hasNext() )
        {
            Entry<String, BitmapMemoryCache.CacheEntry> item = iterator.next();
            long refer = item.getValue().timestamp;
            // drop entries held for more than a minute
            if ( now - refer > 60000L )
            {
                // For example, a timestamp of 10000 with now at 75000 gives 65000 > 60000, so it
                // is removed; an entry exactly 60000 ms old stays.
                owner.cache.remove( item.getKey() );
            }
        }

    }
};
