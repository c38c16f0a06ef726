/*
 * Text entry with an enabled flag and no setters. The one-argument constructor makes it enabled,
 * and toString returns only the text.
 */
package app.core;

public class TextItem
{

    private String text;

    private boolean enabled;
    
    public TextItem(String text)
    {
        this(text, true);
    }
    public TextItem(String text, boolean enabled)
    {
        this.text = text;
        this.enabled = enabled;
    }
    
    @Override
    public String toString()
    {
        return text;
    }
    public String getText()
    {
        return text;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
 }
