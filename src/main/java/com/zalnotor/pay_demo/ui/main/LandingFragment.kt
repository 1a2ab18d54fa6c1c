package com.zalnotor.pay_demo.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.zalnotor.pay_demo.R
import com.zalnotor.pay_demo.databinding.LandingFragmentBinding
import com.zalnotor.pay_sdk.ui.subscription.list.SubscriptionListActivity

class LandingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LandingFragmentBinding.inflate(inflater, container, false)

        binding.goToProduct.setOnClickListener {
            it.findNavController().navigate(R.id.action_landingFragment_to_productExampleFragment)
        }
        binding.goToSubscriptionProduct.setOnClickListener {
            it.findNavController().navigate(R.id.action_landingFragment_to_subscriptionExampleFragment)
        }
        // The SDK's own screen for managing subscriptions
        binding.goToSubscriptions.setOnClickListener {
            startActivity(Intent(requireContext(), SubscriptionListActivity::class.java))
        }

        return binding.root
    }
}
