/*
 * Runs a demo of a recurring subscription paid by SMS. The user picks an interval, accepts a
 * consent dialog and grants SMS permissions; the fragment then reads its external IP and registers
 * the subscription with the SDK's SubscriptionViewModel. Both view models are scoped to the
 * activity. SubscriptionExampleViewModel holds the current unique tag, the SMS count and the
 * active and paid flags bound to the layout, while SubscriptionViewModel supplies the stored
 * subscriptions. Status is recomputed on each list change and on every resume by matching entries
 * on the unique tag, and every permission request shares one launcher.
 */
package com.zalnotor.pay_demo.ui.main.subscription

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalnotor.pay_demo.databinding.SubscriptionExampleFragmentBinding
import com.zalnotor.pay_sdk.CHECK_IP_URL
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.ui.subscription.SubscriptionViewModel
import com.zalnotor.pay_sdk.ui.subscription.data.Subscription
import com.zalnotor.pay_sdk.workers.SubscriptionInterval
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

class SubscriptionExampleFragment : Fragment() {

    private val logTag = "SubscriptionExampleFragment"

    private val viewModel: SubscriptionExampleViewModel by activityViewModels()
    private val subscriptionViewModel: SubscriptionViewModel by activityViewModels()

    /**
     * Holds the granted and denied callbacks for the request in flight. Each permissionWrapper
     * request overwrites the pair, so only the latest caller's callbacks run, and a result that
     * arrives while this is still null is ignored.
     */
    private var permissionCallbacks: Pair<() -> Unit, () -> Unit>? = null
    /**
     * Kept as a field initializer because the Activity Result API throws if registration happens
     * after the fragment is created.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            permissionCallbacks?.let { (grantedCallback, deniedCallback) ->
                if (isGranted) {
                    grantedCallback()
                } else {
                    deniedCallback()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SubscriptionExampleFragmentBinding.inflate(inflater)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        binding.smsSubscriptionDemo.setOnClickListener(this::smsSubscribeDemo)
        binding.smsSubscriptionPayNow.setOnClickListener(this::smsResetSubscribeDemo)

        // Uses viewLifecycleOwner so the observer is removed along with the view. When no entry's
        // uniqueTag equals the current tag, null is passed and the status becomes inactive and
        // unpaid.
        subscriptionViewModel.subscriptions.observe(viewLifecycleOwner) {
            refreshStatus(it.firstOrNull { sub -> sub.uniqueTag == viewModel.subscriptionUniqueTag.value })
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        subscriptionViewModel.resetSubscriptionList()

        Log.w(logTag, "onResume")
        // Reads the list's current value directly, and a null list takes the same inactive path as
        // no match.
        refreshStatus(subscriptionViewModel.subscriptions.value?.firstOrNull {
            Log.w(logTag, "${it.uniqueTag} vs ${viewModel.subscriptionUniqueTag.value}")
            it.uniqueTag == viewModel.subscriptionUniqueTag.value
        })
    }

    /**
     * A found subscription always sets active to true, and paid follows isPaidOnTime. A null
     * subscription clears both flags.
     */
    private fun refreshStatus(subscription: Subscription?) {
        if (subscription != null) {
            Log.w(logTag, "refreshStatus(): update via isPaidOnTime $subscription")

            viewModel.setSubscriptionActive(true)

            if (subscriptionViewModel.isPaidOnTime(subscription))
                viewModel.setSubscriptionPaid(true)
            else
                viewModel.setSubscriptionPaid(false)

        } else {
            Log.w(logTag, "refreshStatus(): subscription object null")
            viewModel.setSubscriptionActive(false)
            viewModel.setSubscriptionPaid(false)
        }
    }

    private fun smsSubscribeDemo(view: View) {
        // The labels and the enums are matched by index, so both arrays must keep the same order.
        val intervals = arrayOf("daily", "weekly", "monthly")
        val intervalEnums = arrayOf(
            SubscriptionInterval.DAILY,
            SubscriptionInterval.WEEKLY,
            SubscriptionInterval.MONTHLY
        )
        // Shared by both dialog listeners. The radio listener updates it and the positive button
        // reads it, so if the user starts right away the interval is DAILY at index 0.
        var checkedItem = 0

        context?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle("Choose demo subscription payment interval")
                .setNeutralButton("Cancel", null)
                .setPositiveButton("Start subscription") { _, _ ->
                    Log.w(logTag, "${intervalEnums[checkedItem]} subscription chosen")
                    confirmSubscription(intervalEnums[checkedItem])
                }
                // Single-choice items (initialized with checked item)
                .setSingleChoiceItems(intervals, checkedItem) { _, which ->
                    checkedItem = which
                }
                .show()
        }
    }

    private fun confirmSubscription(subscriptionInterval: SubscriptionInterval) {

        val subscriptionIntervalDesc = when (subscriptionInterval) {
            SubscriptionInterval.DAILY -> "day"
            SubscriptionInterval.WEEKLY -> "week"
            SubscriptionInterval.MONTHLY -> "month"
        }

        // Returns before any dialog appears when a subscription is already marked active.
        if (viewModel.subscriptionActive.value == true) {
            Log.w(logTag, "Canceled confirmSubscription() - subscription already active")
            return
        }

        // The tag is built from the count and the interval word, so WEEKLY gives "5 SMS every week
        // subscription". Both values are stored before consent, so they change even if the user
        // then cancels.
        viewModel.subscriptionSmsCount = 5
        viewModel.setSubscriptionUniqueTag(
            "${viewModel.subscriptionSmsCount} SMS every $subscriptionIntervalDesc subscription"
        )

        context?.run {
            MaterialAlertDialogBuilder(this)
                .setMessage("By tapping OK you agree that ${viewModel.subscriptionSmsCount} " +
                        "international SMS will be sent automatically from your phone every $subscriptionIntervalDesc until you cancel " +
                        "the subscription in the subscription management section of this app."
                )
                .setPositiveButton("OK") { _, _ ->

                    Log.w(logTag, "Starting $subscriptionInterval subscription (${viewModel.subscriptionUniqueTag.value})")
                    // Permission checks and the network call happen only after the user taps OK.
                    initSubscription(subscriptionInterval)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

    }

    /**
     * Needs subscriptionUniqueTag to be set, since the !! throws otherwise. The stored interval is
     * read before the cancel, so the subscription can restart with that interval and skip the
     * picker. It goes straight to initSubscription, which bypasses both the consent dialog and the
     * active check. Without stored info it falls back to the interval picker.
     */
    private fun smsResetSubscribeDemo(view: View) {
        val paymentInterval =
            subscriptionViewModel.getSubscriptionInfo(viewModel.subscriptionUniqueTag.value!!)?.paymentInterval
        subscriptionViewModel.cancelSubscription(viewModel.subscriptionUniqueTag.value!!)

        // Restart with the previous interval, or let the user choose one
        try {
            if (paymentInterval != null)
                initSubscription(paymentInterval)
            else
                smsSubscribeDemo(view)
        } catch(e: Exception) {
            Log.e(logTag, e.stackTraceToString())
        }
    }

    internal fun smsSubscribe(interval: SubscriptionInterval, uniqueTag: String) {
        // Runs in lifecycleScope, so the work stops if the fragment is destroyed.
        lifecycleScope.launch {
            try {
                // Obtain external IP address from Amazon Web Services
                val externalIp: String = withContext(Dispatchers.IO) {
                    URL(CHECK_IP_URL).readBytes().toString(Charsets.UTF_8).replace("\n", "")
                }

                Log.d(logTag, "External IP: '$externalIp'")

                val body = NewTransactionBody(
                    null, null, "subscription-test", externalIp, PaymentType.sms, "test", null,
                    smsCount = viewModel.subscriptionSmsCount, customerMsisdn = null, customerLanguage = null
                )

                Log.d(logTag, "registerSubscription with params: ${interval}, ${uniqueTag}, $body")

                // Registers with the caller's interval and tag and with the SMS count currently
                // held by the example view model.
                subscriptionViewModel.registerSubscription(interval, uniqueTag, body)

                Toast.makeText(
                    activity, "Launched subscription payment for '${uniqueTag}'", Toast.LENGTH_LONG
                ).show()

            } catch (e: Exception) {
                // Any failure, in the IP lookup or in registration, is logged. Inside launch,
                // cancel() ends only this coroutine, and no toast is shown.
                Log.e(logTag, e.stackTraceToString())
                cancel()
            }
        }
    }

    private fun initSubscription(interval: SubscriptionInterval) {

        // The tag is read once before any prompt, so the permission callbacks use this value even
        // if the view model's tag changes later.
        val newSubscriptionId = viewModel.subscriptionUniqueTag.value!!

            // Check permissions; releases before API 27 also need READ_PHONE_STATE
            if (Build.VERSION.SDK_INT >= 27) {
                // On API 27 and above only SEND_SMS is requested.
                this@SubscriptionExampleFragment.permissionWrapper(
                    Manifest.permission.SEND_SMS,
                    { smsSubscribe(interval, newSubscriptionId) }) { noPermissionsGranted() }
            } else {
                // Below API 27, READ_PHONE_STATE comes first, and SEND_SMS is requested only
                // inside its granted callback. A denial at either step ends in
                // noPermissionsGranted.
                this@SubscriptionExampleFragment.permissionWrapper(
                    Manifest.permission.READ_PHONE_STATE,
                    {
                        this@SubscriptionExampleFragment.permissionWrapper(
                            Manifest.permission.SEND_SMS,
                            { smsSubscribe(interval, newSubscriptionId) }) { noPermissionsGranted() }
                    }) { noPermissionsGranted() }
            }

    }

    internal fun noPermissionsGranted() {
        Log.w(logTag, "Permissions not granted by user")
        Toast.makeText(
            activity,
            "SMS permissions are required",
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * When the permission is already held, grantedCallback runs synchronously. Otherwise the
     * callbacks are stored and the request is launched, and the result arrives later through
     * requestPermissionLauncher.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    internal fun permissionWrapper(
        permission: String,
        grantedCallback: () -> Unit,
        deniedCallback: () -> Unit
    ) {

        when {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                permission
            ) == PackageManager.PERMISSION_GRANTED -> {
                grantedCallback.invoke()
            }
            else -> {
                // The request's result goes to these callbacks through the launcher registered at
                // creation.
                permissionCallbacks = grantedCallback to deniedCallback
                requestPermissionLauncher.launch(
                    permission
                )
            }
        }
    }
}
