/*
 * A PushSender built with 0 whose success and failure callbacks do nothing.
 */
package app.ui;

import push.PushSender;

public final class SilentPushSender
extends PushSender
{
    public SilentPushSender()
    {
        super(0);
    }

    @Override
    public final void onSuccess() {}

    @Override
    public final void onFailure() {}
}
