package com.zalnotor.pay_demo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the navigation graph, which starts on the landing screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
    }
}
