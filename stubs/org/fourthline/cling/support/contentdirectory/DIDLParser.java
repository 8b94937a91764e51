// Stand-in for the Cling UPnP library: writes DIDL-Lite XML (containers and items with dc:title,
// dc:creator, upnp:class, upnp:album, upnp:artist@role, upnp:albumArtURI and
// res@protocolInfo/size/duration) and reads back items (id, title, album, artists, album art and
// res with its duration).
package org.fourthline.cling.support.contentdirectory;

import java.io.StringReader;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Unlike Cling's parser, parse here reads only item elements, so containers are dropped. Each item
 * keeps only its id, dc:title, upnp:album, upnp:artist with its role discarded, a non-empty
 * upnp:albumArtURI, and res with its duration. Its parentID, upnp:class, protocolInfo, size and
 * other properties are ignored, and every item is a plain Item rather than a class-specific
 * subtype. generate writes containers and items with the listed fields but no desc elements or
 * other res attributes.
 */
public class DIDLParser {
	public static final String NS_DIDL = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
	public static final String NS_DC = "http://purl.org/dc/elements/1.1/";
	public static final String NS_UPNP = "urn:schemas-upnp-org:metadata-1-0/upnp/";

	public String generate(DIDLContent content) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<DIDL-Lite xmlns=\"").append(NS_DIDL).append("\" xmlns:dc=\"").append(NS_DC)
				.append("\" xmlns:upnp=\"").append(NS_UPNP).append("\">");
		for (Container c : content.getContainers()) {
			sb.append("<container id=\"").append(esc(c.getId())).append("\" parentID=\"").append(esc(c.getParentID()))
					.append("\" restricted=\"").append(c.isRestricted() ? "1" : "0").append('"');
			if (c.getChildCount() != null)
				sb.append(" childCount=\"").append(c.getChildCount()).append('"');
			sb.append('>');
			body(sb, c);
			sb.append("</container>");
		}
		for (Item i : content.getItems()) {
			sb.append("<item id=\"").append(esc(i.getId())).append("\" parentID=\"").append(esc(i.getParentID()))
					.append("\" restricted=\"").append(i.isRestricted() ? "1" : "0").append("\">");
			body(sb, i);
			sb.append("</item>");
		}
		return sb.append("</DIDL-Lite>").toString();
	}

	private void body(StringBuilder sb, DIDLObject o) {
		element(sb, "dc:title", o.getTitle(), null);
		element(sb, "dc:creator", o.getCreator(), null);
		if (o.getClazz() != null)
			element(sb, "upnp:class", o.getClazz().getValue(), null);
		if (o.getWriteStatus() != null)
			element(sb, "upnp:writeStatus", o.getWriteStatus().name(), null);
		for (DIDLObject.Property<?> p : o.getProperties()) {
			Object v = p.getValue();
			String role = v instanceof PersonWithRole ? ((PersonWithRole) v).getRole() : null;
			element(sb, p.getDescriptorName(), v == null ? null : v.toString(),
					role == null ? null : " role=\"" + esc(role) + "\"");
		}
		for (Res r : o.getResources()) {
			sb.append("<res");
			if (r.getProtocolInfo() != null)
				sb.append(" protocolInfo=\"").append(esc(r.getProtocolInfo())).append('"');
			if (r.getSize() != null)
				sb.append(" size=\"").append(r.getSize()).append('"');
			if (r.getDuration() != null)
				sb.append(" duration=\"").append(esc(r.getDuration())).append('"');
			sb.append('>').append(esc(r.getValue())).append("</res>");
		}
	}

	private static void element(StringBuilder sb, String name, String text, String attributes) {
		if (text != null)
			sb.append('<').append(name).append(attributes == null ? "" : attributes).append('>').append(esc(text))
					.append("</").append(name).append('>');
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	public DIDLContent parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		if (!"DIDL-Lite".equals(root.getLocalName()))
			throw new IllegalArgumentException("Not a DIDL-Lite document");
		DIDLContent content = new DIDLContent();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "item".equals(n.getLocalName()))
				content.addItem(item((Element) n));
		return content;
	}

	private static Item item(Element e) {
		Item o = new Item();
		o.setId(e.getAttribute("id"));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			String name = c.getLocalName();
			String text = c.getTextContent().trim();
			if (NS_DC.equals(c.getNamespaceURI())) {
				if ("title".equals(name))
					o.setTitle(text);
			} else if (NS_UPNP.equals(c.getNamespaceURI())) {
				if ("album".equals(name))
					o.addProperty(new DIDLObject.Property.UPNP.ALBUM(text));
				else if ("artist".equals(name))
					o.addProperty(new DIDLObject.Property.UPNP.ARTIST(new PersonWithRole(text, null)));
				else if ("albumArtURI".equals(name) && text.length() > 0)
					o.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(text)));
			} else if ("res".equals(name)) {
				Res r = new Res();
				r.setValue(text);
				if (c.hasAttribute("duration"))
					r.setDuration(c.getAttribute("duration"));
				o.addResource(r);
			}
		}
		return o;
	}
}
