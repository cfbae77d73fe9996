// Stand-in for an unidentified library type: only the member the merged-lambda classes call.
package ui;

public interface StateHolder { void refresh(boolean force); }
