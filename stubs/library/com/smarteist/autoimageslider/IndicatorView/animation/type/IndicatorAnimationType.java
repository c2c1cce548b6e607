// Stand-in for the com.smarteist.autoimageslider image slider, which no registry here serves: own code, only the members this app calls.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }
