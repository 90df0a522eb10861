/* Stand-in for MPAndroidChart 2.2.x (not served by any registry here): only the members the app calls; it keeps the data it is given and renders nothing. */
package com.github.mikephil.charting.highlight;

/** Which value is highlighted; the stand-in never highlights, so it carries nothing. */
public class Highlight {
}
