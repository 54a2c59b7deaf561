package com.fenrator.android.unifiedpay

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenrator.android.wagon.R

class KotlinActivity : AppCompatActivity() {

    /**
     * Shows activity_kotlin only after the AppCompatActivity base onCreate has run.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin)
    }
}
