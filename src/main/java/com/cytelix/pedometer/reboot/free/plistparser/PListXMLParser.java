package com.cytelix.pedometer.reboot.free.plistparser;

import java.io.IOException;
import java.io.InputStream;

public class PListXMLParser extends BaseXMLParser
{

    /**
     * A null input is not an error: it clears the handler's plist and returns without parsing.
     */
    @Override
    public void parse(String input) throws IllegalStateException
    {
        // The handler must be a PListXMLHandler; any other handler type fails this cast.
        PListXMLHandler handler = (PListXMLHandler) getHandler();
        if (handler == null) {
            String msg = "handler is null, must set a document handler before calling parse";
            throw new IllegalStateException(msg);
        }
        if (input == null) {
            handler.setPlist(null);
            return;
        }

        // The parser is set up again on every call before delegating, so each parse starts anew.
        initParser();

        super.parse(input);
    }

    /**
     * Parses the contents of the specified <code>InputStream</code>, read as
     * UTF-8, and builds the corresponding <code>java</code> structure
     * representing a plist encoded xml document.
     *
     * @param input
     *            the <code>InputStream</code> containing the contents of the
     *            plist xml document to be parsed. If it is <code>null</code>,
     *            the handler's plist is set to <code>null</code>.
     * @throws IllegalStateException
     *             if the document handle is <code>null</code>
     * @throws IOException
     *             if the stream cannot be read
     */
    public void parse(InputStream input)
	    	throws IllegalStateException, IOException {

			PListXMLHandler handler = (PListXMLHandler) getHandler();
			if (handler == null) {
			    String msg = "handler is null, must set a document handler before calling parse";
			    throw new IllegalStateException(msg);
			}
			if (input == null) {
			    handler.setPlist(null);
			    return;
			}
			String xml = null;
			try {
				// The whole stream is read into memory as UTF-8 and closed before parsing. A read
				// failure is rethrown with a hint about the encoding.
				Stringer str = Stringer.convert(input);
				xml = str.getBuilder().toString();
			} catch (IOException e) {
				throw new IOException("error reading from input string - is it encoded as UTF-8?");
		    }
			
	        initParser();

	        super.parse(xml);
    }
}
