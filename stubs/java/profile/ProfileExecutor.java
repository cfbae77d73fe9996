// Stand-in for profileinstaller's executor: runs each task on the calling thread.
package profile;

import java.util.concurrent.Executor;

public final class ProfileExecutor implements Executor {
    @Override
    public void execute(Runnable task) { task.run(); }
}
