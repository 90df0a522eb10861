/* Stand-in for MPAndroidChart 2.2.x (not served by any registry here): only the members the app calls; it keeps the data it is given and renders nothing. */
package com.github.mikephil.charting.utils;

/** Holds the chart's content area; the stand-in keeps no geometry. */
public class ViewPortHandler {
}
