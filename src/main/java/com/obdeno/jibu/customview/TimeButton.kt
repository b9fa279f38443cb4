/*
 * A text view that counts down for a set length and stays disabled while counting. When the
 * countdown ends it re-enables itself with a retry label.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.obdeno.jibua.R

class TimeButton : AppCompatTextView {
    private val textComplete = "重新获取"
    private var length = (60 * 1000).toLong()
    private var textbefore = "获取验证码"
    private var textafter = "s重新获取"
    private var mCountDownTimer: CountDownTimer? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    fun onCreate() {
        startTime()
    }

    /**
     * 销毁计时器
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a running timer so it stops updating a view that has left the window.
        this.stop()
    }

    fun setLenght(length: Long): TimeButton {
        // Takes effect on the next startTime call; a timer that is already running keeps its old
        // length.
        this.length = length
        return this
    }

    fun setTextAfter(text: String): TimeButton {
        this.textafter = text
        return this
    }

    fun setTextBefore(text: String): TimeButton {
        this.textbefore = text
        // Unlike setTextAfter, this changes the visible label immediately.
        this.setText(this.textbefore)
        setTextColor(resources.getColorStateList(R.color.red_ff7000))
        return this
    }

    fun startTime() {
        isEnabled = false
        mCountDownTimer = object : CountDownTimer(length, 1000) {
            override fun onFinish() {
                isEnabled = true
                text = textComplete
                setTextColor(resources.getColorStateList(R.color.red_ff7000))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, rounded down: 59999 ms shows 59 followed by textafter.
                text = (millisUntilFinished / 1000).toString() + textafter
                setTextColor(resources.getColor(R.color.txt_b2b2b2))
            }
        }.start()
    }


    fun stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
            mCountDownTimer = null
        }
    }

}
