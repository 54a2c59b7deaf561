/*
 * Abstract Android Service base type that adds no members of its own.
 */
package app.ui;

import android.app.Service;

public abstract class BaseService extends Service {
}
