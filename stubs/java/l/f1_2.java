// Stand-in for an obfuscated AppCompat tooltip handler: only the member the merged-lambda classes call.
package l;

public interface f1_2 { void c(boolean fromTouch); }
