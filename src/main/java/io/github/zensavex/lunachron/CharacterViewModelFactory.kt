/*
 * Builds a CharacterViewModel from the activity's two databases, sharing one
 * LocalCharacterRepository between the view model and the DataUpdateRepository.
 */
package io.github.zensavex.lunachron

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CharacterViewModelFactory(private val activity: MainActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val gameDao = activity.gameDb.getDao()
        val userDao = activity.userDb.getDao()
        val repo = LocalCharacterRepository(gameDao, userDao)
        val updateRepo = DataUpdateRepository(activity.applicationContext, repo)
        // The cast is unchecked, so any requested modelClass yields a CharacterViewModel.
        @Suppress("UNCHECKED_CAST")
        return CharacterViewModel(activity.application, repo, updateRepo) as T
    }
}
