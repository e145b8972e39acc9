/*
 * Holds the result of an HTTP request: status code, body, message, start and end times in
 * milliseconds, and headers. Instances come from the nested builder, either directly or through
 * the companion's factory, which stamps both times with the current time. The class can be written
 * to a Parcel and rebuilt by its creator, and both sides use one fixed field order.
 */
package com.salesforce.marketingcloud.http

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of an http request response.
 */
class d(
    code: Int,
    body: String?,
    message: String?,
    startTimeMillis: Long,
    endTimeMillis: Long,
    headers: Map<String, List<String>>
) : Parcelable {

    /**
     * The status code of the response.
     */
    private val a: Int = code

    /**
     * The body of the response.
     */
    private val b: String? = body

    /**
     * A message describing the http result.
     */
    private val c: String? = message

    /**
     * Start time in milliseconds; h subtracts it from e.
     */
    private val d: Long = startTimeMillis

    private val e: Long = endTimeMillis

    /**
     * Headers returned by the endpoint
     */
    private val f: Map<String, List<String>> = headers

    /**
     * The getter letters differ from the field letters: a returns the body, b the status code, c
     * the end time, d the headers, e the message and f the start time.
     */
    fun a(): String? {
        return this.b
    }

    fun b(): Int {
        return a
    }

    fun c(): Long {
        return e
    }

    fun d(): Map<String, List<String>> {
        return f
    }

    fun e(): String? {
        return c
    }

    fun f(): Long {
        return d
    }

    // True for 2xx status codes
    fun g(): Boolean {
        return a in 200..299
    }

    // Duration of the request in milliseconds
    fun h(): Long {
        // For example, start 1000 and end 1250 give 250.
        return e - d
    }

    /**
     * Starts with code 0, null body and message, zero times and no headers; a null header map
     * becomes an empty map on build.
     */
    class a {

        private var a: Int = 0
        private var b: String? = null
        private var c: String? = null
        private var d: Long = 0
        private var e: Long = 0
        private var f: Map<String, List<String>>? = null

        /**
         * The a overloads are picked by argument type: Int sets the code, Long the end time,
         * String the body and Map the headers.
         */
        fun a(code: Int): a {
            this.a = code
            return this
        }

        fun a(endTimeMillis: Long): a {
            this.e = endTimeMillis
            return this
        }

        fun a(body: String): a {
            this.b = body
            return this
        }

        fun a(headers: Map<String, List<String>>): a {
            this.f = headers
            return this
        }

        fun a(): d {
            return d(
                a,
                b,
                c,
                d,
                e,
                f ?: emptyMap()
            )
        }

        /**
         * The start time and the message go through b, since the a overloads for Long and String
         * are taken by the end time and the body.
         */
        fun b(startTimeMillis: Long): a {
            this.d = startTimeMillis
            return this
        }

        fun b(message: String): a {
            this.c = message
            return this
        }
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel: code, body, message, start, end,
     * header count, then each key with its value list.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a)
        dest.writeString(this.b)
        dest.writeString(c)
        dest.writeLong(d)
        dest.writeLong(e)
        f.entries.run {
            dest.writeInt(size)
            forEach {
                dest.writeString(it.key)
                // Pairs with createStringArrayList on the reading side.
                dest.writeStringList(it.value)
            }
        }
    }

    companion object b {
        fun a(): a {
            return d.a()
        }

        @JvmStatic
        fun a(message: String, code: Int): d {
            // One timestamp is used for both start and end, so h returns 0; the body stays null
            // and the headers empty.
            val now = System.currentTimeMillis()
            return a()
                .a(code)
                .b(message)
                .b(now)
                .a(now)
                .a()
        }

        /**
         * A creator object needed for simple [Parcelable] implementations.
         *
         * @see Parcelable.Creator
         */
        @JvmField val CREATOR: Parcelable.Creator<d> = c()
    }

    class c : Parcelable.Creator<d> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): d {
            val statusCode = source.readInt()
            val body = source.readString()
            val message = source.readString()
            val startTime = source.readLong()
            val endTime = source.readLong()
            // The count written first tells how many key and list pairs follow.
            val headerSize = source.readInt()
            val headers = LinkedHashMap<String?, List<String>?>(headerSize)
            for (idx in 0 until headerSize) {
                headers[source.readString()] = source.createStringArrayList()
            }
            // The map was filled with nullable keys and values read from the parcel, so it is cast
            // to the non-null type the constructor takes.
            return d(
                statusCode,
                body,
                message,
                startTime,
                endTime,
                headers as Map<String, List<String>>
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<d?> {
            return arrayOfNulls(size)
        }
    }
}
