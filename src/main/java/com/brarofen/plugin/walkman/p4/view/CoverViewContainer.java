/*
 * A FrameLayout subclass that adds no behaviour; each of its three constructors passes straight to
 * the superclass, so it can be created in code or from XML.
 */
package com.brarofen.plugin.walkman.p4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoverViewContainer extends FrameLayout{

    public CoverViewContainer(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context,attributeSet, defStyle);
    }

    /**
     * LayoutInflater calls this form when the container appears in an XML layout.
     */
    public CoverViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CoverViewContainer(Context context) {
        super(context);
    }
}
