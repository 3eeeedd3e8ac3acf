package com.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class ContentEditText(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)
