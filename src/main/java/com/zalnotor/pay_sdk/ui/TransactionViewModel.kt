/*
 * Tracks one payment transaction for the UI: it creates it through the SDK's network service,
 * reads it back and polls it until it is paid or the polling times out. Every piece of state is
 * kept in the SavedStateHandle, through write-through setters or getLiveData, so it survives
 * process recreation. createTransaction and each polling tick go through
 * updateObservedTransaction, which reads the transaction, works out PAID or NOT_PAID and publishes
 * both. pingObservedTransaction pairs a repeating read timer with a one-shot timeout timer, and
 * stopTransactionTimers tears both down, together with the latest read by default.
 */
package com.zalnotor.pay_sdk.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.network.models.WebApiTransaction
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription
import java.util.Timer
import kotlin.concurrent.schedule
import kotlin.concurrent.timer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import retrofit2.HttpException

class TransactionViewModel(application: Application, private val state: SavedStateHandle) :
	AndroidViewModel(application) {
	private val logTag = "TransactionViewModel"
	/**
	 * Each key names one SavedStateHandle entry, used either by a write-through setter or by
	 * getLiveData.
	 */
	companion object {
		private const val OBSERVED_T = "observedTransaction"
		private const val OBSERVED_T_ID = "observedTransactionId"
		private const val PINGING_T = "pingingTransaction"
		private const val INTERNAL_T_STATUS = "internalTransactionStatus"
		private const val E_CODE = "webApiErrorCode"
		private const val SUBSCRIPTIONS_INFO = "subscriptionsInfo"
		private const val DRAW_ACTION_BAR_ON_STOP = "drawActionBarOnStop"
		private const val PING_ON_VIEW_RESUME = "pingOnViewResume"
		private const val PAYMENT_LAUNCHED = "paymentLaunched"
	}

	/**
	 * A missing key yields null, which toString turns into the text "null"; init swaps that for an
	 * empty id.
	 */
	private var _observedTransactionId: String = state.get<String>(OBSERVED_T_ID).toString()
		set(value) {
			state[OBSERVED_T_ID] = value
			field = value
		}

	internal var drawActionBarOnStop: Boolean = state.get<Boolean>(DRAW_ACTION_BAR_ON_STOP) == true
		set(value) {
			state[DRAW_ACTION_BAR_ON_STOP] = value
			field = value
		}

	private val _observedTransaction = state.getLiveData<WebApiTransaction?>(OBSERVED_T)
	private val _errorCode = state.getLiveData<String>(E_CODE)
	private val _internalTransactionStatus =
		state.getLiveData<InternalTransactionStatus>(INTERNAL_T_STATUS)
	private var _pingingTransaction = state.get<Boolean>(PINGING_T) == true
		set(value) {
			state[PINGING_T] = value
			field = value
		}
	private val _subscriptionsInfo = state.getLiveData<List<Subscription>?>(SUBSCRIPTIONS_INFO)


	internal var pingOnViewResume: Boolean = state.get<Boolean>(PING_ON_VIEW_RESUME) == true
		set(value) {
			state[PING_ON_VIEW_RESUME] = value
			field = value
			Log.w(logTag, "pingOnViewResume set to $field")
		}

	internal val pingingTransaction get() = _pingingTransaction

	internal val paymentLaunched = state.getLiveData<Boolean?>(PAYMENT_LAUNCHED)

	val observedTransaction: LiveData<WebApiTransaction?>
		get() = _observedTransaction

	val internalTransactionStatus: LiveData<InternalTransactionStatus>
		get() = _internalTransactionStatus

	val errorCode: LiveData<String> get() = _errorCode

	/**
	 * Defaults apply only when saved state holds no value, so restored values are kept.
	 */
	init {
		if (_internalTransactionStatus.value == null) {
			_internalTransactionStatus.value = InternalTransactionStatus.WAITING_FOR_TRANSACTION
		}
		if (_observedTransactionId == "null") {
			_observedTransactionId = ""
		}
		if (paymentLaunched.value == null) {
			paymentLaunched.value = false
		}
	}

	/**
	 * The readiness check throws before any state changes; the old id and transaction are cleared
	 * so observers don't see a stale transaction while the new one is created.
	 */
	fun createTransaction(body: NewTransactionBody) {
		if (!com.zalnotor.pay_sdk.network.ZalnotorApiInternal.isReady) {
			throw RuntimeException("Zalnotor SDK not initialized")
		}
		_observedTransactionId = ""
		_observedTransaction.postValue(null)
		_internalTransactionStatus.value = InternalTransactionStatus.CREATING_TRANSACTION

		viewModelScope.launch {
			try {
				val createTransactionResult =
					com.zalnotor.pay_sdk.network.ZalnotorApiInternal.retrofitService.createTransaction(body)

				paymentLaunched.value = false
				// The id is stored only after this first read succeeds, which is how that read's
				// catch block tells a failed creation from a failed poll.
				updateObservedTransaction(createTransactionResult.transactionId)

			} catch (e: HttpException) {
				Log.e(logTag, "HttpException $e")
				_internalTransactionStatus.value = InternalTransactionStatus.SERVICE_UNAVAILABLE
				_errorCode.value = e.message.toString()
			} catch (e: Exception) {
				Log.e(logTag, "Exception $e")
				_internalTransactionStatus.value = InternalTransactionStatus.SDK_INTERNAL_ERROR
				_errorCode.value = ""
			}
		}
	}

	fun resetObservedTransaction() {
		// Cancels a read in flight too, so that it cannot restore the transaction it reset
		stopTransactionTimers()
		_observedTransactionId = ""
		_observedTransaction.postValue(null)
		_internalTransactionStatus.value = InternalTransactionStatus.WAITING_FOR_TRANSACTION
		paymentLaunched.value = false
	}

	/**
	 * These are lateinit and first set by pingObservedTransaction; stopTransactionTimers checks
	 * isInitialized, so it can be called before any polling.
	 */
	private lateinit var _transactionCancelTimer: Timer
	private val _pingIntervalMs = 3000L
	/**
	 * Five minutes of polling at 3 s intervals, starting after the default 2 s delay, gives reads
	 * at 2, 5, … 299 s, about 100 reads.
	 */
	private val _pingStopAfterMs = 300000L
	private lateinit var _transactionPingJob: Job
	private lateinit var _transactionPingTimer: Timer
	internal fun pingObservedTransaction(initialDelay: Long = 2000L) {
		// Cancelling the previous timers first keeps repeated calls from stacking timer pairs,
		// while a read already in flight is kept.
		stopTransactionTimers(closePingJob = false)
		_transactionCancelTimer = Timer("clearTransactionObservers", true)
		_transactionCancelTimer.schedule(
			_pingStopAfterMs
		) {
			// Runs on the timer thread, so the stop and the status are handed to the main thread,
			// which alone writes the timers, the job and the saved state.
			viewModelScope.launch {
				stopTransactionTimers()
				_internalTransactionStatus.value = InternalTransactionStatus.CHECK_TIMED_OUT
			}
		}
		_transactionPingTimer = timer(
			"pingObservedTransaction", true, initialDelay, _pingIntervalMs
		) {
			// Each tick launches a new coroutine and overwrites _transactionPingJob, so
			// stopTransactionTimers can only cancel the most recent read; it runs on the main thread.
			viewModelScope.launch { updateObservedTransaction(_observedTransactionId) }
		}
		Log.w(logTag, "pingObservedTransaction executed")
		_pingingTransaction = true
	}

	private fun isPaidVoice(voiceTransaction: WebApiTransaction): Boolean {
		// A voice payment is paid once the summed durations reach the requested one, e.g. payments
		// of 30 and 40 against 60 give 70 ≥ 60. A null duration throws here, and the caller's
		// catch handles it.
		val timePaid = voiceTransaction.payments.sumOf { payment -> payment.callDuration!! }
		return timePaid >= voiceTransaction.callDuration!!
	}

	private fun isPaidSms(smsTransaction: WebApiTransaction): Boolean {
		// Every non-voice type uses this count check, e.g. 2 payments against smsCount 3 is
		// NOT_PAID.
		return smsTransaction.payments.size >= smsTransaction.smsCount!!
	}

	private fun updateObservedTransaction(transactionId: String) {
		// Each call replaces the stored job reference, so only the newest read can be cancelled.
		_transactionPingJob = viewModelScope.launch {
			try {
				if (!com.zalnotor.pay_sdk.network.ZalnotorApiInternal.isReady) {
					throw RuntimeException("Zalnotor SDK not initialized")
				}
				val transaction =
					com.zalnotor.pay_sdk.network.ZalnotorApiInternal.retrofitService.readTransaction(
						transactionId
					)
				// Throws if the job was cancelled while the request was in flight, so a stop or
				// reset is not overwritten.
				ensureActive()
				val isPaid = if (transaction.paymentType == PaymentType.voice) {
					if (isPaidVoice(transaction)) InternalTransactionStatus.PAID
					else InternalTransactionStatus.NOT_PAID
				} else {
					if (isPaidSms(transaction)) InternalTransactionStatus.PAID
					else InternalTransactionStatus.NOT_PAID
				}
				if (isPaid == InternalTransactionStatus.PAID) {
					// Passing false leaves _transactionPingJob, which is this very job,
					// uncancelled.
					stopTransactionTimers(false)
				}
				_observedTransaction.value = transaction
				// Setting the status only when it changes keeps observers from getting the same
				// status on every tick.
				if (isPaid != _internalTransactionStatus.value) {
					_internalTransactionStatus.value = isPaid
				}
				if (_observedTransactionId != transactionId) {
					_observedTransactionId = transactionId
				}
			} catch (e: Exception) {
				Log.e(logTag, e.message.toString())
				// A failed first read, which would have set the id, ends the creation as a failed
				// create does; a cancelled read is dropped.
				if (e !is CancellationException && _observedTransactionId != transactionId) {
					_internalTransactionStatus.value = if (e is HttpException) InternalTransactionStatus.SERVICE_UNAVAILABLE
						else InternalTransactionStatus.SDK_INTERNAL_ERROR
					_errorCode.value = if (e is HttpException) e.message.toString() else ""
				}
			}
		}
	}

	/**
	 * The default true also cancels the latest read; launchPaymentFailed and
	 * resetObservedTransaction rely on that.
	 */
	internal fun stopTransactionTimers(closePingJob: Boolean = true) {
		if (this::_transactionPingTimer.isInitialized) {
			_transactionPingTimer.cancel()
		}
		if (closePingJob && this::_transactionPingJob.isInitialized) {
			Log.w(logTag, "Cancelling _transactionPingJob job...")
			_transactionPingJob.cancel()
		}
		if (this::_transactionCancelTimer.isInitialized) {
			_transactionCancelTimer.cancel()
		}
		_pingingTransaction = false
	}

	/**
	 * Stops all polling before reporting the status, so a later read cannot replace
	 * PAYMENT_LAUNCH_FAILED.
	 */
	internal fun launchPaymentFailed() {
		stopTransactionTimers(true)
		_internalTransactionStatus.value = InternalTransactionStatus.PAYMENT_LAUNCH_FAILED
	}

	/**
	 * Throws when no transaction is held. Otherwise it starts a fresh read of the stored id and
	 * returns an ACTION_CALL intent built from the transaction held now, without waiting for that
	 * read.
	 */
	internal fun getCallIntent(): Intent {
		return _observedTransaction.value.let { observedT ->
			if (observedT == null) {
				throw Exception("payViaCall failed: No observed transaction")
			} else {
				Log.d(
					"TransactionFragment",
					"Calling ${observedT.phoneNumber} of transaction ${observedT.transactionId}"
				)
				updateObservedTransaction(_observedTransactionId)
				Intent(
					Intent.ACTION_CALL, Uri.parse(observedT.clickToCallUrl)
				)
			}
		}
	}

	internal fun getRemainingRecipients(): List<String> {
		return _observedTransaction.value.let { observedT ->
			if (observedT == null) {
				throw Exception("payViaCall failed: No observed transaction")
			} else {
				Log.d(
					"TransactionFragment",
					"Sending text messages for transaction ${observedT.transactionId}"
				)
				val remainingRecipients = mutableListOf<String>()

				// Keeps the recipients with no payment whose ddi matches exactly, e.g. [A, B, C]
				// with a payment from B gives [A, C]. A recipient listed twice is returned twice,
				// and a null list throws.
				for (recipient in observedT.phoneNumbersList!!) {
					// Verify if recipient has already paid
					var hasPaid = false
					for (payment in observedT.payments) {
						if (payment.ddi == recipient) {
							hasPaid = true
						}
					}
					// If not, add to remaining recipients
					if (!hasPaid) {
						remainingRecipients.add(recipient)
					}
				}

				remainingRecipients.toList()
			}
		}
	}

	/**
	 * Works like getCallIntent: it starts a fresh read, then builds an ACTION_SENDTO intent from
	 * the transaction held now.
	 */
	internal fun getSmsIntent(): Intent {
		return _observedTransaction.value.let { observedT ->
			if (observedT == null) {
				throw Exception("payViaCall failed: No observed transaction")
			} else {
				updateObservedTransaction(_observedTransactionId)
				Intent(
					Intent.ACTION_SENDTO, Uri.parse(
						observedT.androidClickToSmsUrl
					)
				)
			}
		}
	}
}
