/*
 * Shows a demo product page that starts an SMS payment through the payment SDK, or lets the user
 * rejoin a payment already running. Both view models are scoped to the activity, so the
 * in-progress flag and the SDK transaction state are shared with the transaction screen. A
 * checkout click fetches the external IP off the main thread, asks the SDK view model to create a
 * transaction, navigates to the transaction screen and sets the flag. The SDK status stream or the
 * buy-again button clears the flag again.
 */
package com.zalnotor.pay_demo.ui.main.product

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.zalnotor.pay_demo.R
import com.zalnotor.pay_demo.databinding.ProductExampleFragmentBinding
import com.zalnotor.pay_sdk.CHECK_IP_URL
import com.zalnotor.pay_sdk.network.models.InternalTransactionStatus
import com.zalnotor.pay_sdk.network.models.NewTransactionBody
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.ui.TransactionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

class ProductExampleFragment : Fragment() {

    private val logTag = "ProductExampleFragment"
    /**
     * Activity scope keeps this flag alive across navigation, so returning from the transaction
     * screen still shows whether a payment is open.
     */
    private val viewModel: ProductExampleViewModel by activityViewModels()
    private val transactionViewModel: TransactionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ProductExampleFragmentBinding.inflate(inflater)

        // Needed so LiveData bound in the layout updates the views.
        binding.lifecycleOwner = this
        binding.transactionViewModel = transactionViewModel // link to SDK ViewModel
        binding.smsCheckout.setOnClickListener(this::smsCheckout)
        binding.buyAgain.setOnClickListener(this::buyAgain)

        // Observing with the view lifecycle drops the observer when the view is destroyed, so
        // recreated views don't stack duplicate observers.
        transactionViewModel.internalTransactionStatus.observe(viewLifecycleOwner, object : Observer<InternalTransactionStatus> {
            override fun onChanged(status: InternalTransactionStatus) {
                Log.w(logTag, "new internalTransactionStatus $status ")
                if (status == InternalTransactionStatus.SERVICE_UNAVAILABLE || status == InternalTransactionStatus.SDK_INTERNAL_ERROR  || status == InternalTransactionStatus.WAITING_FOR_TRANSACTION) {
                    // these states end the current payment, so go back to the initial page state
                    Log.w(logTag, "setPaymentInProgress(false) because of new internalTransactionStatus: $status")
                    viewModel.setPaymentInProgress(false)
                }
            }
        })

        return binding.root
    }

    private fun smsCheckout(view: View) {
        Log.w(logTag, "viewModel.paymentInProgress.value: ${viewModel.paymentInProgress.value}")
        // A null value, before the flag is ever set, counts as no payment in progress.
        if (viewModel.paymentInProgress.value == true) {
            // there is already a transaction in progress, that the user can rejoin
            view.findNavController().navigate(R.id.action_productExampleFragment_to_transactionFragment)
        } else {
            // trigger fetching the external IP and opening the SDK when fetched
            lifecycleScope.launch {
                try {
                    // The network read blocks, so it runs on the IO dispatcher, and the coroutine
                    // resumes on the main thread, where navigation is allowed.
                    val externalIp = withContext(Dispatchers.IO) {
                        URL(CHECK_IP_URL).readText()
                    }.replace("\n", "")
                    Log.d(logTag, "External IP: '$externalIp'")
                    // externalIp is passed by position, so it must stay in the fourth parameter
                    // slot of NewTransactionBody.
                    transactionViewModel.createTransaction(
                        NewTransactionBody(
                            callDuration = null,
                            customerMccmnc = null,
                            customerId = "test",
                            externalIp,
                            paymentType = PaymentType.sms,
                            productId = "test",
                            productName = null,
                            smsCount = 1,
                            customerMsisdn = "",
                            customerLanguage = "",
                        )
                    )
                    view.findNavController().navigate(R.id.action_productExampleFragment_to_transactionFragment)
                    // The flag is set only after the create call and navigation return; an
                    // exception above leaves it unset, so the next click starts over.
                    viewModel.setPaymentInProgress(true)
                } catch (e: Exception) {
                    Log.e(logTag, e.toString())
                    // Cancels only this launched coroutine, not the fragment's lifecycle scope.
                    cancel()
                }
            }
        }
    }

    private fun voiceCheckout(view: View) {
        if (viewModel.paymentInProgress.value == true) {
            // there is already a transaction in progress, that the user can rejoin
            view.findNavController().navigate(R.id.action_productExampleFragment_to_transactionFragment)
        } else {
            // trigger fetching the external IP and opening the SDK when fetched
            lifecycleScope.launch {
                try {
                    val externalIp = withContext(Dispatchers.IO) {
                        URL(CHECK_IP_URL).readText()
                    }.replace("\n", "")
                    Log.d(logTag, "External IP: '$externalIp'")
                    transactionViewModel.createTransaction(
                        NewTransactionBody(
                            callDuration = 20,
                            customerMccmnc = null,
                            customerId = "test",
                            externalIp,
                            paymentType = PaymentType.voice,
                            productId = "clickid-test",
                            productName = null,
                            null,
                            customerMsisdn = "",
                            customerLanguage = "",
                        )
                    )
                    view.findNavController().navigate(R.id.action_productExampleFragment_to_transactionFragment)
                } catch (e: Exception) {
                    Log.e(logTag, e.toString())
                    cancel()
                }
            }
        }


    }

    /**
     * Clearing the flag makes the next checkout click create a new transaction instead of
     * reopening the old one.
     */
    private fun buyAgain(view: View) {
        transactionViewModel.resetObservedTransaction() // delete fetched transaction info
        viewModel.setPaymentInProgress(false) // go back to the initial page state
    }
}
