/*
 * Abstract AppCompatActivity base; subclasses must supply the LoadingIndicator methods.
 */
package com.obdeno.jibu

import android.support.v7.app.AppCompatActivity
import com.obdeno.jibu.network.LoadingIndicator

abstract class BaseActivity : AppCompatActivity(), LoadingIndicator
