/*
 * Holds a repository, a LiveData slot for JSON array resources and a disposable container, and its
 * only behaviour is disposing that container when the view model is cleared.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.Resource
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray

class ExperienceViewModel(private val mainRepository: MainRepository) : ViewModel() {
    private val TAG = this::class.simpleName

    private val experiences = MutableLiveData<Resource<JSONArray>>()
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
