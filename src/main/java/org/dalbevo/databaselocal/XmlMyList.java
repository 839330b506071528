/*
 * Maps a list to and from an XML file by reflection. read parses the file, copies the root's child
 * elements into the list's public String fields, then builds an XmlMyListItem from each Item
 * element the same way. write does the reverse into a new document with a MyList root, then writes
 * it out indented. Only String fields take part, so the list of items is handled apart, as Item
 * elements.
 */
package org.dalbevo.databaselocal;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One list of the user, stored as one XML file: an element for each of its strings and an
 * Item element for each stock.
 */
public class XmlMyList {

    public String Name;
    public String Description;
    public String Author;
    public String Email;
    /*
     * Comma-separated column names.
     */
    public String Header;
    public List<XmlMyListItem> Item = new ArrayList<>();

    public static XmlMyList read(Path file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        XmlMyList list = new XmlMyList();
        // The root's Item children are seen here too, but the Item field is a List, not a String,
        // so readStrings leaves it alone.
        readStrings(list, root);
        // getElementsByTagName matches Item elements at any depth below the root, in document
        // order, so the items keep their stored order.
        NodeList items = root.getElementsByTagName("Item");
        for (int i = 0; i < items.getLength(); i++) {
            XmlMyListItem item = new XmlMyListItem();
            readStrings(item, (Element) items.item(i));
            list.Item.add(item);
        }
        return list;
    }

    public void write(Path file) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("MyList");
        doc.appendChild(root);
        writeStrings(this, root);
        for (XmlMyListItem item : Item) {
            // appendChild returns the node it appended, so the new Item element is filled where it
            // already sits in the tree.
            writeStrings(item, (Element) root.appendChild(doc.createElement("Item")));
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    // Each child element sets the public String field of its name.
    private static void readStrings(Object target, Element element) throws IllegalAccessException {
        // Whitespace between elements, such as the indentation that write adds, is a text node
        // named #text, which matches no field and is skipped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            for (Field field : target.getClass().getFields()) {
                if (field.getType() == String.class && field.getName().equals(node.getNodeName())) {
                    // When an element name repeats, the later element's text wins.
                    field.set(target, node.getTextContent());
                }
            }
        }
    }

    // Each public String field that is set becomes a child element of its name.
    private static void writeStrings(Object source, Element element) throws IllegalAccessException {
        for (Field field : source.getClass().getFields()) {
            // A null field writes no element, so reading the file back leaves that field null.
            if (field.getType() == String.class && field.get(source) != null) {
                element.appendChild(element.getOwnerDocument().createElement(field.getName())).setTextContent((String) field.get(source));
            }
        }
    }
}
