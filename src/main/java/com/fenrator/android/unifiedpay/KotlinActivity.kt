package com.fenrator.android.unifiedpay

import android.os.Bundle
import app.receiver.ViewHost
import com.fenrator.android.wagon.R

class KotlinActivity : ViewHost() {

    /**
     * Shows activity_kotlin only after the ViewHost base onCreate has run.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin)
    }
}
