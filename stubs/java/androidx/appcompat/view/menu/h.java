// Stand-in for an obfuscated AppCompat menu item: only the member the merged-lambda classes call.
package androidx.appcompat.view.menu;

public interface h { boolean collapseActionView(); }
