/*
 * Backs the visited-places share screen: on creation it loads the visited places on an io thread
 * and publishes their count, empties the cached share folder and sets up the notification
 * channels. Sharing state is held in public fields (task, output file, subscription, progress),
 * which this class only ever clears; resetShare tears them down and cancels both notifications. A
 * share link is built from the visited data turned into JSON, AES-encrypted and Base64-encoded.
 * The model listens to foreground toggles while it is alive, and onCleared unregisters it,
 * releases media and empties the folder.
 */
package app.visited.share

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.util.Base64
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import app.analytics.AsyncCallable
import app.cache.loader.GlobeFlagAnimator
import app.di.EventCounter
import app.di.OnToggleListener
import app.di.Toggleable
import app.viewmodel.AdViewModel
import app.visited.di.VisitedComponent
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import smooth.travel.main.common.visited.VisitedModel
import smooth.travel.main.mobile.MainApp
import smooth.travel.main.mobile.R
import smooth.travel.main.mobile.visited.VisitedShareActivity

class ShareViewModel(application: Application) : AdViewModel(application), OnToggleListener
{
	@Suppress("unused")
	enum class ShareType
	{
		LINK,
		IMAGE,
		ANIM,
		VIDEO,
		DATA
	}

	companion object
	{
		@Suppress("SpellCheckingInspection")
		private const val CHANNEL_ID = "SMOOTH_TRAVEL_SHARE_RENDER_PROGRESS"
		private const val CHANNEL_COMPLETE = "SMOOTH_TRAVEL_SHARE_RENDER_COMPLETE"
	}


	@JvmField val placeCount = MutableLiveData<Int>()
	@JvmField val busy = MutableLiveData<Boolean>()
	@JvmField val percent = MutableLiveData(0)
	@JvmField var maxProgress = 0

	var shareStatus = 0
	@JvmField var mediaPlayer: MediaPlayer? = null

	@JvmField var shareFile: File? = null
	@JvmField var shareTask: GlobeFlagAnimator? = null

	@JvmField var disposable: Disposable? = null

	val visitedModel: VisitedModel = VisitedModel()

	lateinit var settings: EventCounter
		private set
	lateinit var foreground: Toggleable
	@JvmField var notificationBuilder: NotificationCompat.Builder? = null
	val notificationManager: NotificationManager by lazy {
		mainApp.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
	}

	// True while shareTask is non-null; resetShare makes it false.
	val isRendering: Boolean
		get() = shareTask != null

	init
	{
		(appComponent as VisitedComponent).let {
			adManager = it.adSourceProvider.get()
			settings = it.eventCounterProvider.get()
			foreground = it.foregroundProvider.get()
		}

		initAdManager()

		// load visited places in the background
		disposables.add(Completable
			.fromCallable(AsyncCallable<Unit> {
				visitedModel.load(mainApp)
				// postValue is used because this runs on an io scheduler thread, not the main
				// thread.
				placeCount.postValue(visitedModel.size())
			})
			.subscribeOn(Schedulers.io())
			.subscribe())

		// cleanup cache
		val application = mainApp
		val shareFolder = File(application.cacheDir, application.getString(R.string.file_share_folder))
		// list() returns null when the folder is missing, so nothing is deleted then; only files
		// and empty folders directly inside it can be removed.
		shareFolder.list()?.forEach {
			File(shareFolder, it).delete()
		}

		// Channels exist only from API 26; the second channel is created in the also block, so it
		// falls under the same version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(
				NotificationChannel(
					CHANNEL_ID,
					application.getString(R.string.visited_share_render_notifications_channel_progress),
					NotificationManager.IMPORTANCE_LOW
				).apply {
					setShowBadge(false)
				})
			.also {
				notificationManager.createNotificationChannel(
					NotificationChannel(
						CHANNEL_COMPLETE,
						application.getString(R.string.visited_share_render_notifications_channel_complete),
						NotificationManager.IMPORTANCE_DEFAULT
					).apply {
						setShowBadge(true)
					}
				)
			}

		foreground.addListener(this)
	}

	fun resetShare()
	{
		// Disposing stops any running subscription before its output file is deleted below.
		disposable?.dispose()
		disposable = null
		shareTask = null
		shareFile?.delete()
		shareFile = null

		// postValue lets this be called from a background thread.
		busy.postValue(false)
		// progress and completion notifications
		notificationManager.apply {
			cancel(200)
			cancel(201)
		}
	}

	// Builds the link from the JSON of the visited data and the optional name, encrypted and made
	// URL-safe.
	fun buildShareUrl(name: String?) =
		StringBuilder().append("https://share.example/visited/").append(
			Gson().toJson(VisitedModel.ShareData(visitedModel.mData, name))
				.encrypt()
		)
			.toString()

	@Suppress("SpellCheckingInspection")
	private fun String.encrypt() =
		run {
			val input = toByteArray()
			val key = "SHARE_KEY_PLACEHOLDER".toByteArray().run {
				// Zero-pads the key bytes to the next AES key size: a 10-byte key becomes 16
				// bytes, a 20-byte key 24, and anything of 24 or more becomes 32, so longer keys
				// are cut.
				copyOf(when
					{
						size < 16 -> 16
						size < 24 -> 24
						else      -> 32
					})
			}
			val secretKey = SecretKeySpec(key, "AES")
			val initVector = key.copyOf(16)
			val initVectorSpec = IvParameterSpec(initVector)
			val encryptionCipher = Cipher.getInstance("AES/CBC/ISO10126Padding")
			encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey, initVectorSpec)
			encryptionCipher.doFinal(input)
		}
			.let {
				// Uses the URL-safe alphabet with no '=' padding and no line breaks, so the result
				// fits in a URL path.
				Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
			}

	fun createPendingIntent() =
		PendingIntent.getActivity(
			mainApp, 0,
			Intent(mainApp, VisitedShareActivity::class.java), 0
		)

	override fun onToggle(isOn: Boolean)
	{
		// Only the switch to on cancels the notifications; switching off leaves them shown.
		if (isOn)
			notificationManager.apply {
				cancel(200)
				cancel(201)
			}
	}

	override fun onCleared()
	{
		super.onCleared()

		// Nulling the field after release stops the player from being released a second time.
		mediaPlayer?.let {
			it.release()
			mediaPlayer = null
		}

		resetShare()

		// clear share folder
		mainApp.let {
			val shareFolder = File(it.cacheDir, it.getString(R.string.file_share_folder))
			shareFolder.list()?.forEach {
				File(shareFolder, it).delete()
			}
		}

		// Pairs with addListener in init, so the cleared model gets no more toggle callbacks.
		foreground.removeListener(this)
	}
}
