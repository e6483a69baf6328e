/*
 * Talks to a CalDAV server over HTTP with Basic authentication, sending PROPFIND and REPORT
 * requests whose XML bodies are built inline, and reading the multistatus replies through DOM and
 * XPath. Discovery runs in order: getCtag turns the server URL into the absolute current-user
 * principal URL, fetchCalendarHome reads calendar-home-set from that principal, and getCalendars
 * lists the event calendars under the home. Event hrefs and etags come from a calendar-query or an
 * incremental sync-collection; syncEvents then fetches their contents in pages of ten through
 * calendar-multiget and streams each reply into a SAX handler that feeds the caller's callback.
 * Relative calendar and event hrefs are resolved against account.calendarHome, and any non-success
 * reply on the read paths becomes UnauthorizedException for 401 or CodedException for other codes.
 */
package caldav

import android.util.Base64

import cn.cynevik.caldav.entity.CalAccount
import cn.cynevik.caldav.entity.CalCalendar
import cn.cynevik.caldav.entity.CalEvent

import app.error.CodedException
import app.error.UnauthorizedException

import caldav.sync.CalendarMetadata
import caldav.sync.EventMetadata
import caldav.sync.EventModifiedMetadata

import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.net.URI
import java.util.ArrayList
import java.util.Locale

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class CalDavClient(private val httpClient: OkHttpClient) : caldav.sync.CalDavClient {

    /**
     * The factory keeps its defaults, so the parser is not namespace-aware and the XPath
     * expressions below use bare element names. DocumentBuilder is not thread-safe, and this one
     * instance is reused by every parse in the class.
     */
    private val documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    private val xPathFactory = XPathFactory.newInstance()

    /**
     * Compares the whole server string exactly, so a value with a trailing slash such as the .com
     * host followed by "/" returns false.
     */
    override fun isSupported(account: CalAccount): Boolean {
        return ("https://caldav.icloud.com" == account.server
            || "https://caldav.icloud.com.cn" == account.server)
    }

    /**
     * Depth 1 makes the server answer for the home collection and for each direct child, so the
     * home itself also appears as a response and has to be filtered out.
     */
    override fun getCalendars(account: CalAccount): List<CalendarMetadata> {
        val request = Request.Builder()
            .url(account.calendarHome)
            .header("Authorization", basicAuthHeader(account))
            .header("Depth", "1")
            .method(
                "PROPFIND", """<?xml version="1.0" encoding="UTF-8"?>
<propfind xmlns:cal="urn:ietf:params:xml:ns:caldav" xmlns="DAV:">
    <prop>
        <getctag xmlns="http://calendarserver.org/ns/" />
        <resourcetype>
            <calendar xmlns="urn:ietf:params:xml:ns:caldav"/>
        </resourcetype>
        <displayname />
        <calendar-color xmlns="http://apple.com/ns/ical/" />
        <calendar-order xmlns="http://apple.com/ns/ical/" />
        <cal:supported-calendar-data />
        <cal:supported-calendar-component-set />
        <current-user-privilege-set />
        <sync-token/>
    </prop>
</propfind>""".toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull())
            ).build()
        val call = httpClient.newCall(request)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw response.toHttpException()
        }
        val xmlDoc = documentBuilder.parse(InputSource(StringReader(response.body!!.string())))

        val nodeList =
            xPathFactory.newXPath().evaluate("/multistatus/response", xmlDoc, XPathConstants.NODESET) as NodeList
        val calendarList = ArrayList<CalendarMetadata>()
        // The loop index is zero-based while XPath positions start at 1, so each helper adds one;
        // i = 0 reads response[1].
        for (i in 0 until nodeList.length) {
            if (xmlDoc.isEventCalendar(i)) {
                calendarList.add(xmlDoc.buildCalendar(i))
            }
        }
        return calendarList
    }

    /**
     * A response counts only when both checks pass: its resourcetype has a child named calendar,
     * and its supported-calendar-component-set lists a comp whose name is VEVENT. A collection
     * that supports only VTODO therefore returns false.
     */
    private fun Document.isEventCalendar(index: Int): Boolean {
        val xPath = xPathFactory.newXPath()
        val resourcetype =
            xPath.evaluate(
                "/multistatus/response[" + (index + 1) + "]/propstat/prop/resourcetype",
                this,
                XPathConstants.NODE
            ) as Node
        var isCalendar = false
        for (i in 0 until resourcetype.childNodes.length) {
            if (resourcetype.childNodes.item(i).nodeName == "calendar") {
                isCalendar = true
                break
            }
        }
        if (!isCalendar) return false
        val componentSet =
            xPath.evaluate(
                "/multistatus/response[" + (index + 1) + "]/propstat/prop/supported-calendar-component-set",
                this,
                XPathConstants.NODE
            ) as Node
        // Whitespace text nodes between elements have null attributes, so the null check skips
        // them before name is read.
        for (i in 0 until componentSet.childNodes.length) {
            val node = componentSet.childNodes.item(i)
            val attributes = node.attributes
            if (attributes != null) {
                val name = attributes.getNamedItem("name")
                if (node.nodeName == "comp" && name.nodeValue == "VEVENT") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Asks the server root for current-user-principal with Depth 0 and returns that principal as
     * an absolute URL; no ctag is read here.
     */
    override fun getCtag(account: CalAccount): String {
        val request = Request.Builder()
            .url(account.server)
            .header("Authorization", basicAuthHeader(account))
            .header("Depth", "0")
            .method(
                "PROPFIND",
                "<propfind xmlns='DAV:'><prop><current-user-principal/></prop></propfind>".toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull())
            )
            .build()
        val call = httpClient.newCall(request)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw response.toHttpException()
        }
        val xmlDoc = documentBuilder.parse(InputSource(StringReader(response.body!!.string())))

        val principal = xPathFactory.newXPath()
            .evaluate(
                "/multistatus/response/propstat/prop/current-user-principal/href", xmlDoc
            )
        // The principal href is usually a bare path, so it is resolved against the scheme and host
        // of account.server; a href that is already absolute stays as it is.
        return URI(account.server).resolve(principal).toASCIIString()
    }

    override fun syncEvents(
        account: CalAccount,
        calendar: CalCalendar,
        eventList: List<CalEvent>,
        onEventContentLoadListener: caldav.sync.CalDavClient.EventCallback
    ) {
        // An empty list returns at once, so no request is sent.
        if (eventList.isEmpty()) return
        // Event contents are fetched with one multiget request per page
        val pageSize = 10
        // Steps through the start indices 0, 10, 20 and so on; with 23 events there are three
        // requests, and the last carries three hrefs. This step must stay equal to pageSize in
        // reportEventContents, or events would be skipped or fetched twice.
        for (pageStart in eventList.indices step pageSize) {
            reportEventContents(account, calendar, eventList, pageStart, onEventContentLoadListener)
        }
    }

    /**
     * Lists the hrefs and etags of VEVENT resources in one calendar, without their contents. A
     * null timeRange asks for every event; otherwise element 0 is the start and element 1 is the
     * end, and both are copied into the time-range attributes unchanged.
     */
    override fun getEventMetadata(
        account: CalAccount,
        calendar: CalCalendar,
        timeRange: List<String>?
    ): List<EventMetadata> {
        val body = StringBuilder()
        body.append(
            """<?xml version="1.0" encoding="utf-8"?>
<calendar-query xmlns="urn:ietf:params:xml:ns:caldav">
    <prop xmlns="DAV:">
        <getetag/>
        <getcontenttype/>
    </prop>
    <filter>
        <comp-filter name="VCALENDAR">
"""
        )
        if (timeRange == null) {
            body.append("""<comp-filter name="VEVENT"/>""").append("\n")
        } else {
            body.append("""<comp-filter name="VEVENT">""").append("\n")
            body.append("""    <time-range start="${timeRange[0]}" end="${timeRange[1]}"/>""").append("\n")
            body.append("""</comp-filter>""").append("\n")
        }
        body.append(
            """                   </comp-filter>
    </filter>
</calendar-query>"""
        )

        val listRequest = Request.Builder()
            .url(resolveCalendarUrl(account, calendar))
            .header("Authorization", basicAuthHeader(account))
            .header("Depth", "1")
            .method("REPORT", body.toString().toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull()))
            .build()
        val listCall = httpClient.newCall(listRequest)
        val listResponse = listCall.execute()
        if (!listResponse.isSuccessful) {
            throw listResponse.toHttpException()
        }
        val xmlDoc = documentBuilder.parse(InputSource(StringReader(listResponse.body!!.string())))

        val nodeList =
            xPathFactory.newXPath().evaluate("/multistatus/response", xmlDoc, XPathConstants.NODESET) as NodeList

        val eventMetadataList = ArrayList<EventMetadata>()
        for (i in 0 until nodeList.length) {
            // Keeps only responses whose getcontenttype is exactly "text/calendar", so a value
            // that carries parameters, such as "text/calendar; charset=utf-8", is left out.
            if (xmlDoc.isCalendarContentType(i)) {
                eventMetadataList.add(xmlDoc.buildEventEntry(i))
            }
        }
        return eventMetadataList
    }

    /**
     * A response whose status is 404 is built with an empty etag and true as the third argument;
     * any other response gets its etag and false.
     */
    private fun Document.buildEventEntry(index: Int): EventMetadata {
        return if (this.isNotFound(index)) {
            EventMetadata(readResponseHref(index), "", true)
        } else {
            EventMetadata(
                readResponseHref(index),
                readEtag(index),
                false
            )
        }
    }

    /**
     * String fields read from missing properties come back as empty strings, because XPath string
     * evaluation of an empty node set is "".
     */
    private fun Document.buildCalendar(index: Int): CalendarMetadata {
        return CalendarMetadata(
            readDisplayName(index),
            readCalendarColor(index),
            readCalendarOrder(index),
            readHref(index),
            readCtag(index),
            readResponseSyncToken(index)
        )
    }

    /**
     * Sends the stored calendar.syncToken in a sync-collection REPORT, with no Depth header, and
     * returns the new top-level token together with entries for changed and removed resources. The
     * token is inserted into the XML unescaped.
     */
    override fun getEventChanges(
        account: CalAccount,
        calendar: CalCalendar
    ): EventModifiedMetadata {
        val listRequest = Request.Builder()
            .url(resolveCalendarUrl(account, calendar))
            .header("Authorization", basicAuthHeader(account))
            .method("REPORT", """<?xml version="1.0" encoding="utf-8" ?>
<sync-collection xmlns="DAV:">
  <sync-token>${calendar.syncToken}</sync-token>
  <sync-level>1</sync-level>
  <prop>
    <getetag/>
    <getcontenttype/>
  </prop>
</sync-collection>""".toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull()))
            .build()
        val listCall = httpClient.newCall(listRequest)
        val listResponse = listCall.execute()
        if (!listResponse.isSuccessful) {
            throw listResponse.toHttpException()
        }
        val xmlDoc = documentBuilder.parse(InputSource(StringReader(listResponse.body!!.string())))
        val syncToken = xmlDoc.readTopSyncToken()
        val eventMetadataList = xmlDoc.collectSyncEntries()
        return EventModifiedMetadata(syncToken, eventMetadataList)
    }

    /**
     * A 404 counts as a successful delete because the resource is already gone; other failures
     * return false instead of throwing, unlike the read methods.
     */
    override fun deleteEvent(account: CalAccount, event: CalEvent): Boolean {
        val request = newRequestCall(account, resolveEventUrl(account, event), "DELETE", null, -1)
        val response = request.execute()
        return response.isSuccessful || response.code == 404
    }

    /**
     * Returns the calendar-home-set href exactly as the server sent it, without resolving it
     * against the principal URL.
     */
    override fun fetchCalendarHome(account: CalAccount): String {
        val request = Request.Builder()
            .url(account.principal)
            .header("Authorization", basicAuthHeader(account))
            .header("Depth", "0")
            .method(
                "PROPFIND",
                """<propfind xmlns='DAV:' xmlns:cd='urn:ietf:params:xml:ns:caldav'><prop><cd:calendar-home-set/></prop></propfind>""".toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull())
            )
            .build()
        val call = httpClient.newCall(request)
        val response = call.execute()
        if (!response.isSuccessful) {
            throw response.toHttpException()
        }
        val xmlDoc = documentBuilder.parse(InputSource(StringReader(response.body!!.string())))

        return xPathFactory.newXPath()
            .evaluate(
                "/multistatus/response/propstat/prop/calendar-home-set/href", xmlDoc
            )
    }

    override fun deleteCalendar(account: CalAccount, calendar: CalCalendar): Boolean {
        val request = newRequestCall(account, resolveCalendarUrl(account, calendar), "DELETE", null, -1)
        val response = request.execute()
        return response.isSuccessful || response.code == 404
    }

    /**
     * An absolute href is returned unchanged; a path-only href takes its scheme and host from
     * account.calendarHome.
     */
    private fun resolveEventUrl(account: CalAccount, event: CalEvent): String {
        val eventUrl = event.href
        val uri = URI(eventUrl)
        return if (uri.isAbsolute) {
            eventUrl
        } else {
            URI(account.calendarHome).resolve(uri).toASCIIString()
        }
    }

    /**
     * A null body builds a request with no body, as DELETE needs, and a negative depth leaves out
     * the Depth header completely.
     */
    private fun newRequestCall(account: CalAccount, url: String, method: String, body: String?, depth: Int): Call {
        val requestBody = body?.toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull())
        val builder = Request.Builder()
            .url(url)
            .method(
                method, requestBody
            )
            .header("Authorization", basicAuthHeader(account))
        if (depth >= 0) {
            builder.header("Depth", depth.toString())
        }
        val request = builder.build()
        val call = httpClient.newCall(request)
        return call
    }

    /**
     * Encodes "account:password" as UTF-8 and then Base64 with NO_WRAP, so the header value stays
     * on a single line.
     */
    private fun basicAuthHeader(account: CalAccount): String {
        return "Basic " + (account.account + ":" + account.password).encodeToBase64Str()
    }

    private fun resolveCalendarUrl(account: CalAccount, calendar: CalCalendar): String {
        val calendarUrl = calendar.href
        val uri = URI(calendarUrl)
        return if (uri.isAbsolute) {
            calendar.href
        } else {
            URI(account.calendarHome).resolve(uri).toASCIIString()
        }
    }

    /**
     * Builds one calendar-multiget for at most pageSize events starting at pageStart; each href is
     * written into the XML unescaped.
     */
    private fun reportEventContents(
        account: CalAccount,
        calendar: CalCalendar,
        eventList: List<CalEvent>,
        pageStart: Int,
        onEventContentLoadListener: caldav.sync.CalDavClient.EventCallback
    ) {
        val pageSize = 10
        val body = StringBuilder()
        body.append(
            """<c:calendar-multiget xmlns:d="DAV:" xmlns:c="urn:ietf:params:xml:ns:caldav">
    <d:prop>
        <d:getetag />
        <c:calendar-data />
    </d:prop>
"""
        )
        // The end index is clamped to the list size, so with 23 events and pageStart 20 this takes
        // subList(20, 23).
        for (e in eventList.subList(pageStart, (pageStart + pageSize).coerceAtMost(eventList.size))) {
            body.append("<d:href>${e.href}</d:href>\n")
        }
        body.append("</c:calendar-multiget>")

        val listRequest = Request.Builder()
            .url(resolveCalendarUrl(account, calendar))
            .header("Authorization", basicAuthHeader(account))
            .header("Depth", "1")
            .method("REPORT", body.toString().toRequestBody("text/xml; charset=utf-8".toMediaTypeOrNull()))
            .build()
        val listCall = httpClient.newCall(listRequest)
        val listResponse = listCall.execute()
        if (!listResponse.isSuccessful) {
            throw listResponse.toHttpException()
        }
        // The body is streamed into the SAX parser instead of being read into a string first, and
        // use closes the reader when parsing ends or fails.
        val stream = listResponse.body?.charStream()
        stream?.use { reader ->
            parseEventContents(reader, eventList, onEventContentLoadListener)
        }
    }

    private fun parseEventContents(
        reader: Reader,
        eventList: List<CalEvent>,
        onEventContentLoadListener: caldav.sync.CalDavClient.EventCallback
    ) {
        // A new SAX parser is made for every page, so no parser state carries over from one page
        // to the next.
        try {
            val factory = SAXParserFactory.newInstance()
            val parser = factory.newSAXParser()
            val xmlReader = parser.xmlReader
            val inputSource = InputSource(reader)
            // The handler reports each href with its content, and the event is found by exact href
            // match; an href that matches no event in eventList makes !! throw and stops the page.
            val handler = EventContentHandler { href, content ->
                val event = eventList.firstOrNull { it.href == href }!!
                onEventContentLoadListener.onEvent(event, content)
            }
            xmlReader.contentHandler = handler
            xmlReader.parse(inputSource)
        } catch (e: ParserConfigurationException) {
            throw e
        } catch (e: SAXException) {
            throw e
        } catch (e: IOException) {
            throw e
        }
    }

    private fun Document.readCtag(index: Int): String {
        return xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/propstat/prop/getctag", this
        )
    }

    private fun Document.readCalendarColor(index: Int): String {
        return xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/propstat/prop/calendar-color", this
        )
    }

    private fun Document.readDisplayName(index: Int): String {
        return xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/propstat/prop/displayname", this
        )
    }

    private fun Document.readHref(index: Int): String {
        return xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/href", this
        )
    }

    /**
     * A missing calendar-order evaluates to NaN, and NaN.toInt() gives 0.
     */
    private fun Document.readCalendarOrder(index: Int): Int {
        return (xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/propstat/prop/calendar-order", this, XPathConstants.NUMBER
        ) as Number).toInt()
    }

    /**
     * XPath string evaluation returns "" for a missing etag, so the elvis fallback only matters if
     * evaluate returns null.
     */
    private fun Document.readEtag(index: Int): String {
        return xPathFactory.newXPath()
            .evaluate("/multistatus/response[${index + 1}]/propstat/prop/getetag", this) ?: ""
    }

    private fun Document.readResponseHref(index: Int): String {
        return xPathFactory.newXPath().evaluate("/multistatus/response[${index + 1}]/href", this)
    }

    private fun Document.readResponseSyncToken(index: Int): String {
        return xPathFactory.newXPath().evaluate(
            "/multistatus/response[${index + 1}]/propstat/prop/sync-token", this
        )
    }

    /**
     * In a sync-collection reply the new token is a direct child of multistatus, not part of any
     * response.
     */
    private fun Document.readTopSyncToken(): String {
        return xPathFactory.newXPath().evaluate("/multistatus/sync-token", this)
    }

    /**
     * Calendar responses from getEventMetadata and getEventChanges are filtered with this check,
     * which uses exact string equality.
     */
    private fun Document.isCalendarContentType(index: Int): Boolean {
        return xPathFactory.newXPath()
            .evaluate("/multistatus/response[${index + 1}]/propstat/prop/getcontenttype", this) == "text/calendar"
    }

    /**
     * Matches only the exact status line "HTTP/1.1 404 Not Found", so any other wording or
     * protocol version reads as found. An XPath error also gives false.
     */
    private fun Document.isNotFound(index: Int): Boolean {
        return try {
            xPathFactory.newXPath()
                .evaluate("/multistatus/response[${index + 1}]/status", this) == "HTTP/1.1 404 Not Found"
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Removed resources come back with a 404 status and no getcontenttype, so the isNotFound test
     * is what keeps them in the result next to the changed calendar resources.
     */
    private fun Document.collectSyncEntries(): List<EventMetadata> {
        val response = xPathFactory.newXPath()
            .evaluate("/multistatus/response", this, javax.xml.xpath.XPathConstants.NODESET)
        val responseList = response as? NodeList ?: return emptyList()
        if (responseList.length < 1) {
            return emptyList()
        }
        var eventMetadataList = ArrayList<EventMetadata>()
        for (i in 0 until responseList.length) {
            if (this.isCalendarContentType(i) || this.isNotFound(i)) {
                eventMetadataList.add(i.buildEntry(this))
            }
        }
        return eventMetadataList
    }

    /**
     * Builds the same entries as buildEventEntry, but is written as an Int extension that takes
     * the document as a parameter.
     */
    private fun Int.buildEntry(doc: Document): EventMetadata {
        return if (doc.isNotFound(this)) {
            EventMetadata(doc.readResponseHref(this), "", true)
        } else {
            EventMetadata(
                doc.readResponseHref(this),
                doc.readEtag(this),
                false
            )
        }
    }

    /**
     * Only 401 maps to UnauthorizedException; any other code, including 5xx, becomes a
     * CodedException that carries the code and the reason phrase.
     */
    private fun Response.toHttpException(): Exception {
        val code = this.code
        val message = this.message
        return when (code) {
            401 -> UnauthorizedException()
            else -> CodedException(
                code, message
            )
        }
    }

    /**
     * NO_WRAP already leaves out line breaks, so trim only strips whitespace at either end.
     */
    private fun String.encodeToBase64Str(): String {
        val base64 = Base64.encodeToString(
            this.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        return base64.trim()
    }

    companion object {
        /**
         * Locale equality also compares script and variant, so only a default locale exactly equal
         * to Locale.CHINA, with language zh and country CN and nothing else, selects the .cn host.
         */
        fun serverUrl(): String {
            return if (Locale.getDefault() == Locale.CHINA) {
                "https://caldav.icloud.com.cn"
            } else {
                "https://caldav.icloud.com"
            }
        }
    }

}
