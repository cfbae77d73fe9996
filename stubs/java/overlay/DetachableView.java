// Stand-in for an unidentified library type: only the field the merged-lambda classes read.
package overlay;

import android.view.View;

public final class DetachableView {
    public View view;
}
