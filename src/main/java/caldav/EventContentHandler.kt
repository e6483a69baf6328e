package caldav

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Reads a calendar-multiget REPORT answer (a DAV multistatus) as it streams in: for each response
 * element it hands the event's href and its calendar-data (the iCalendar text) to onEvent.
 * Element names are matched without their namespace prefix, as the parser is not namespace aware.
 */
class EventContentHandler(private val onEvent: (href: String, content: String) -> Unit) : DefaultHandler() {
    private val text = StringBuilder()
    private var href: String? = null
    private var content: String? = null

    private fun name(localName: String?, qName: String?): String {
        val n = if (localName.isNullOrEmpty()) qName.orEmpty() else localName
        return n.substringAfter(':').lowercase()
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        when (name(localName, qName)) {
            "response" -> {
                href = null
                content = null
            }
            "href", "calendar-data" -> text.setLength(0)
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        text.append(ch, start, length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        when (name(localName, qName)) {
            "href" -> if (href == null) href = text.toString().trim()
            "calendar-data" -> content = text.toString()
            "response" -> {
                val h = href
                val c = content
                if (h != null && c != null) onEvent(h, c)
            }
        }
    }
}
