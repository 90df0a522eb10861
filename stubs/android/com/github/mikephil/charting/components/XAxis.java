/* Stand-in for MPAndroidChart 2.2.x (not served by any registry here): only the members the app calls; it keeps the data it is given and renders nothing. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private int mSpaceBetweenLabels = 4;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
