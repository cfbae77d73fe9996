// Stand-in for AppCompat's Toolbar: only its expanded-menu state that the merged-lambda classes read.
package androidx.appcompat.widget;

public final class Toolbar {
    public f_2 expandedMenuPresenter;

    public static final class f_2 { public androidx.appcompat.view.menu.h currentExpandedItem; }
}
