/*
 * Contract for reading a list of XMLBean objects from a stream and writing one to a stream.
 */
package com.galnovik.fivesmart.common.test.xml_test;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface XMLTestParser {

	public List<XMLBean> parse(InputStream is) throws Exception;

	public void serialize(List<XMLBean> books, OutputStream out)throws Exception;

}
