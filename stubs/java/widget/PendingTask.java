// Stand-in for an unidentified library type: only the member the merged-lambda classes call.
package widget;

public interface PendingTask { void execute(); }
