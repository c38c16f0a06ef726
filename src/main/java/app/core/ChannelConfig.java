/*
 * Holds a pipeline factory and a buffer factory for the ResultHolder accessors, which can be set
 * directly, by option name through setOption, or in bulk from a map through setAttributes.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public class ChannelConfig implements ResultHolder {

    @Override
    public PipelineFactory getPayload() {
        return pipelineFactory;
    }

    @Override
    public void setPayload(PipelineFactory pipelineFactory) {
        if (pipelineFactory != null){
            this.pipelineFactory = pipelineFactory;
        }else{
            throw new NullPointerException("pipelineFactory");
        }

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setAttributes(Map<String, Object> attributes) {
        // Entries go through setOption in iteration order; unknown keys are skipped because its
        // false result is ignored, while a null key or a null value for a known key throws and
        // leaves earlier entries applied.
        Iterator iterator = attributes.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            this.setOption((String)entry.getKey(), entry.getValue());
        }

    }

    /**
     * Returns true only for pipelineFactory and bufferFactory; the value is cast to the matching
     * type, so a wrong type throws ClassCastException.
     */
    public boolean setOption(String key, Object value) {
        if(key == null) {
            throw new NullPointerException("key");
        } else if("pipelineFactory".equals(key)) {
            this.setPayload((PipelineFactory)value);
        } else if("bufferFactory".equals(key)) {
            this.setBufferFactory((BufferFactory)value);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public BufferFactory getSession() {
        return bufferFactory;
    }

    public void setBufferFactory(BufferFactory bufferFactory) {
        if (bufferFactory != null){
            this.bufferFactory = bufferFactory;
        }else{
            throw new NullPointerException("bufferFactory");
        }

    }

    /**
     * Starts as the big-endian allocator, so getSession has a value before any option is set.
     */
    private volatile BufferFactory bufferFactory = EndianAwareAllocator.getBigEndian();
    private volatile PipelineFactory pipelineFactory;


}
