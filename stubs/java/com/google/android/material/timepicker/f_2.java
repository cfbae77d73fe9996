// Stand-in for an obfuscated Material time-picker view: only the member the merged-lambda classes call.
package com.google.android.material.timepicker;

public interface f_2 { void h(); }
