/*
 * Returns the activity's ViewModelStore, looked up from the activity each time it is invoked.
 */
package io.github.zensavex.lunachron

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
