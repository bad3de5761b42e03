package com.galnovik.fivesmart.common.test.xml_test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMLBeanTestParserTest {

    @Test
    public void beansComeBackAsWritten() throws Exception {
        XMLBean b = new XMLBean();
        b.setId(7);
        b.setA("x < y & z");
        b.setB(-5);
        b.setC(Long.MIN_VALUE);
        b.setD((byte) -128);
        b.setE(-0.5f);
        b.setF(1.0E-7);
        b.setG(false);
        b.setH(Short.MAX_VALUE);
        b.setI('&');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLBeanTestParser().serialize(Arrays.asList(b, new XMLBean()), out);

        List<XMLBean> read = new XMLBeanTestParser().parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, read.size());
        XMLBean r = read.get(0);
        assertEquals(7, r.getId());
        assertEquals("x < y & z", r.getA());
        assertEquals(-5, r.getB());
        assertEquals(Long.MIN_VALUE, r.getC());
        assertEquals(-128, r.getD());
        assertEquals(-0.5f, r.getE(), 0f);
        assertEquals(1.0E-7, r.getF(), 0d);
        assertEquals(false, r.isG());
        assertEquals(Short.MAX_VALUE, r.getH());
        assertEquals('&', r.getI());
        XMLBean d = read.get(1);
        XMLBean fresh = new XMLBean();
        assertEquals(fresh.getA(), d.getA());
        assertEquals(fresh.getC(), d.getC());
        assertEquals(fresh.getF(), d.getF(), 0d);
        assertEquals(fresh.getI(), d.getI());
    }
}
