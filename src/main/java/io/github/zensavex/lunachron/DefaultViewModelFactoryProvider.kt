/*
 * Returns the activity's default ViewModel factory, read anew from the activity on each call.
 */
package io.github.zensavex.lunachron

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
