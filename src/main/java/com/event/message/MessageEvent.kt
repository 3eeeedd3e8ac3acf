package com.event.message

class MessageEvent private constructor(val message: String) {
    companion object {
        fun getInstance(message: String) = MessageEvent(message)
    }
}
