package app.ui;

import push.PushSender;

public final class NoOpTask
extends PushSender
{
    public NoOpTask()
    {
        super(0);
    }

    @Override
    public final void onSuccess() {}

    @Override
    public final void onFailure() {}
}
