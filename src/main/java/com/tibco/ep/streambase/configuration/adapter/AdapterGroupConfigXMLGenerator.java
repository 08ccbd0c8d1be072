/*
 * Turns an AdapterGroup into DOM elements under a caller-supplied parent. generate emits one
 * "adapter-configuration" element for each adapter entry, named by its map key. It then hands each
 * section to createAdapterSection, which recurses through nested sections. The group is fixed at
 * construction, and generate can be called on any number of documents.
 */
package com.tibco.ep.streambase.configuration.adapter;

import com.tibco.ep.dtm.configuration.hocon.util.BasicUtils;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @exclude
 */
public class AdapterGroupConfigXMLGenerator
{
    private final AdapterGroup adapterGroup;

    public AdapterGroupConfigXMLGenerator(AdapterGroup adapter)
    {
        BasicUtils.assertNotNull("adapter", adapter);
        this.adapterGroup = adapter;
    }

    public void generate(Document document, Element parentElt)
    {
        BasicUtils.assertNotNull("document", document);
        BasicUtils.assertNotNull("parentElt", parentElt);

        // A group with no adapters map adds nothing to the parent.
        if (adapterGroup.adapters != null) {
            for (Map.Entry<String, Object> adapterEnt : adapterGroup.adapters.entrySet()) {
                String adapterType = adapterEnt.getKey();
                // Map values come back as Object, so they are cast; a value that is not a
                // PropertyBagAdapter throws ClassCastException.
                PropertyBagAdapter adapter = (PropertyBagAdapter) adapterEnt.getValue();

                Element elt = document.createElement("adapter-configuration");
                elt.setAttribute("name", adapterType);

                if (adapter.sections != null)
                {
                    for (Section section : adapter.sections)
                    {
                        createAdapterSection(document, elt, section);
                    }
                }
                // The element is attached only after all its sections are built.
                parentElt.appendChild(elt);
            }
        }
    }

    private void createAdapterSection(Document document, Element parentElt, Section section)
    {
        // Builds one "section" element: its settings first, then any child sections, then it
        // attaches itself to parentElt.
        Element elt = document.createElement("section");
        elt.setAttribute("name", section.name);

        if (section.settings != null)
        {
            // Alphabetize settings
            TreeMap<String, String> orderedMap = new TreeMap<String, String>();
            // Copying into a TreeMap sorts settings by name, so the output order is stable. For
            // example, settings {port=1, host=x} are written as host, then port.
            for (Map.Entry<String, Object> ent: section.settings.entrySet())
            {
                // A setting value that is not a String throws ClassCastException here.
                orderedMap.put(ent.getKey(), (String) ent.getValue());
            }

            for (Map.Entry<String, String> ent: orderedMap.entrySet())
            {
                Element settingElt = document.createElement("setting");
                elt.appendChild(settingElt);
                settingElt.setAttribute("name", ent.getKey());
                settingElt.setAttribute("val", ent.getValue());
            }
        }
        if (section.sections != null)
        {
            for (Section subSection : section.sections)
            {
                // Recursion depth follows the nesting depth of the sections.
                createAdapterSection(document, elt, subSection);
            }
        }

        parentElt.appendChild(elt);
    }

}
