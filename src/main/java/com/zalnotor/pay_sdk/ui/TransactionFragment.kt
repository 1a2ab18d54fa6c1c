package com.zalnotor.pay_sdk.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SmsManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zalnotor.pay_sdk.databinding.TransactionFragmentBinding
import com.zalnotor.pay_sdk.network.models.PaymentType
import com.zalnotor.pay_sdk.workers.TransactionUtil

/**
 * The SDK's payment screen for the transaction that the shared TransactionViewModel observes.
 */
class TransactionFragment : Fragment() {

    private val logTag = "TransactionFragment"
    private val viewModel: TransactionViewModel by activityViewModels()
    private val transactionUtil = TransactionUtil()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TransactionFragmentBinding.inflate(inflater, container, false)

        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.buttonLaunchPayment.setOnClickListener { launchPayment() }
        binding.buttonCheckAgain.setOnClickListener { viewModel.pingObservedTransaction() }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        if (actionBar != null && actionBar.isShowing) {
            actionBar.hide()
            viewModel.drawActionBarOnStop = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the SMS or call app: check the payment again
        if (viewModel.pingOnViewResume && !viewModel.pingingTransaction) {
            viewModel.pingObservedTransaction()
        }
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.drawActionBarOnStop) {
            (activity as? AppCompatActivity)?.supportActionBar?.show()
            viewModel.drawActionBarOnStop = false
        }
    }

    private fun launchPayment() {
        try {
            val transaction = viewModel.observedTransaction.value
                ?: throw Exception("launchPayment failed: No observed transaction")
            if (transaction.paymentType == PaymentType.voice) {
                viewModel.pingOnViewResume = true
                startActivity(viewModel.getCallIntent())
            } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // The SDK sends the messages itself
                transactionUtil.recursiveBulkSms(
                    SmsManager.getDefault(), viewModel.getRemainingRecipients(),
                    transaction.smsBody!!, 0, null, null
                )
            } else {
                viewModel.pingOnViewResume = true
                startActivity(viewModel.getSmsIntent())
            }
            viewModel.paymentLaunched.value = true
            viewModel.pingObservedTransaction()
        } catch (e: Exception) {
            Log.e(logTag, e.toString())
            viewModel.launchPaymentFailed()
        }
    }
}
