// Stand-in for Material's MaterialButton: only the members the merged-lambda classes call.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class MaterialButton extends Button {
    public LinearLayout.LayoutParams U;
    public float R;

    public MaterialButton(Context context) { super(context); }

    public abstract void setIcon(Drawable icon);

    public static void a(MaterialButton button) { button.invalidate(); }
}
