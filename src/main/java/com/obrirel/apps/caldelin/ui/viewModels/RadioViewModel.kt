/*
 * Loads the radio playlist as a string and publishes it through LiveData. fetchRadioFeed
 * subscribes to the repository's playlist on the IO scheduler, observes on the main thread and
 * posts a success or error Resource. The UI reads it through getPlaylistData, and onCleared
 * disposes the subscriptions.
 */
package com.obrirel.apps.caldelin.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obrirel.apps.caldelin.data.repository.MainRepository
import com.obrirel.apps.caldelin.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RadioViewModel(private val mainRepository: MainRepository) : ViewModel() {
    private val TAG = this::class.simpleName

    private var playlistData = MutableLiveData<Resource<String>>()
    private val compositeDisposable = CompositeDisposable()


    fun fetchRadioFeed(isTablet : Boolean) {
        compositeDisposable.add(
            mainRepository.getRadioPlaylist(isTablet).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                playlistData.postValue(Resource.success(it))
            }, {
                // Observers get only this fixed message with null data, not the thrown error.
                playlistData.postValue(Resource.error("playlist data load error", null))
            })
        )
    }


    fun getPlaylistData(): LiveData<Resource<String>> {
        return playlistData
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


}
