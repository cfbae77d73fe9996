// Stand-in for Material's CarouselLayoutManager: only the member the merged-lambda classes call.
package com.google.android.material.carousel;

public interface CarouselLayoutManager { void V0(); }
