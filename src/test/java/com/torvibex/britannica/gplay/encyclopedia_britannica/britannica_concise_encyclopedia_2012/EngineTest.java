package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import basesmaker.BasesMaker;

import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldInfo;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTranslatorListener;
import com.slovoed.engine.sldTree;
import com.slovoed.morphology.MorphoData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in engine on the sample bases, read through the project's own sldPRCFile. */
public class EngineTest {
    private static File dir;

    @BeforeClass
    public static void make() throws Exception {
        dir = File.createTempFile("engine", "");
        dir.delete();
        BasesMaker.make(new File("stubs/bases"), dir);
    }

    private static char[] z(String s) {
        char[] c = new char[s.length() + 1];
        s.getChars(0, s.length(), c, 0);
        return c;
    }

    /** Records the calls; answers false from the call numbered stopAt. */
    static class Recorder implements sldTranslatorListener {
        final List<String> calls = new ArrayList<String>();
        int stopAt = -1;
        boolean registered;

        public boolean translate(sldInfo info, sldTree tree, char[] text, int kind, int param) {
            calls.add(kind == 1 ? tree.getLanguage() + ":" + new String(text, 0, sldStr.strWLen(text)) : kind + "/" + param);
            return calls.size() - 1 != stopAt;
        }

        public boolean getRegistrationData(int productId, int[] data) {
            return registered;
        }

        public void saveRegistrationData(int productId, int[] data) {
        }
    }

    private static sldDecoder open(String id, sldTranslatorListener... listeners) throws Exception {
        sldDecoder d = new sldDecoder();
        d.open(dir.getPath(), id, listeners, new sldPRCFile());
        return d;
    }

    @Test
    public void lookupIsLowerBoundUnderCollation() throws Exception {
        sldDecoder d = open("0E01", new Recorder());
        assertEquals(0x0E01, d.getInfo().getDictID());
        assertEquals(Language.English.getCode(), d.getInfo().getLanguageCode());
        int n = d.getInfo().getNumberOfWords();
        int atom = d.getWordByText(z("ÁTOM"));
        assertEquals("Atom\t(Physics - Matter)", d.getWordByIndex(atom, 0));
        assertEquals("Delta", d.getWordByIndex(d.getWordByText(z("Ca")), 0).split("\t")[0]);
        assertEquals(n - 1, d.getWordByText(z("zzz")));
        char[] w = d.getWordCharsByIndex(atom, 0);
        assertEquals(0, w[sldStr.strWLen(w)]);
        d.close();
    }

    @Test
    public void collationIgnoresCaseAccentsAndNonLetters() throws Exception {
        sldStr s = open("0E02", new Recorder()).getStringManager();
        assertEquals(0, s.strWCMP(z("Beethoven, Ludwig"), z("beethovenludwig")));
        assertTrue(s.strWCMP(z("Atom"), z("Atoms")) < 0);
        assertEquals(0, s.getMass('7'));
        assertEquals(s.getMass('e'), s.getMass('É'));
        assertEquals(0, s.strWCMP(z("Dec 1"), z("Dec 16")));
        s.setCompareListener(new DigitMassCompareListener(null));
        assertTrue(s.strWCMP(z("Dec 1"), z("Dec 16")) < 0);
        assertEquals(2, s.indexOf("x-ray Atom", "ray", 0));
        assertEquals(2, sldStr.strWLen(new char[] { 'a', 'b' }));
        assertNotEquals(0, sldStr.strWCmp(z("atom"), z("Atom")));
    }

    @Test
    public void translateCallsStartRunsEndAndStopsOnFalse() throws Exception {
        Recorder r = new Recorder();
        sldDecoder d = open("0E01", r, r, r);
        d.translate(d.getWordByText(z("Electron")));
        assertTrue(r.calls.get(0).startsWith("0/"));
        assertEquals("2/0", r.calls.get(r.calls.size() - 1));
        int size = 0;
        for (String c : r.calls.subList(1, r.calls.size() - 1))
            size += c.length() - 2;
        assertEquals("0/" + size, r.calls.get(0));
        assertTrue(r.calls.contains("3:<label label=\"charge\">"));
        assertTrue(r.calls.contains("2:ɪˈlɛk.trɒn"));

        r.calls.clear();
        r.stopAt = 1;
        d.translate(d.getWordByText(z("Electron")));
        assertEquals(2, r.calls.size());
    }

    @Test
    public void infoPagesGoToSlotOneUnlessRegistered() throws Exception {
        Recorder main = new Recorder();
        Recorder aux = new Recorder();
        sldDecoder d = open("0E01", main, aux, main);
        assertEquals("About this edition", d.getInfoName(0));
        d.getInfoText(0);
        assertTrue(main.calls.isEmpty());
        assertTrue(aux.calls.get(0).startsWith("0/"));

        main.registered = true;
        aux.calls.clear();
        d = open("0E01", main, aux, main);
        d.getInfoText(1);
        assertTrue(aux.calls.isEmpty());
        assertTrue(main.calls.get(0).startsWith("3/"));
        assertFalse(d.registerSerialNumber("A10E01-1-2-3", "A1"));
    }

    @Test
    public void searchBaseListsArticlesAndMorphologyFindsBase() throws Exception {
        sldDecoder main = open("0E01", new Recorder());
        Recorder r = new Recorder();
        sldDecoder words = open("0E07", r, r, r);
        int i = words.getWordByText(z("charge"));
        assertEquals("charge", words.getWordByIndex(i, 1));
        words.translate(i);
        List<String> found = new ArrayList<String>();
        for (String c : r.calls.subList(1, r.calls.size() - 1))
            found.add(main.getWordByIndex(Integer.parseInt(c.substring(2)), 0).split("\t")[0]);
        assertEquals("Electron", found.get(0));
        assertTrue(found.contains("Atom") && found.contains("Proton"));

        MorphoData m = new MorphoData();
        m.open(dir.getPath(), "morpho_en", null, new sldPRCFile());
        assertEquals("atom", m.getBaseForms("Atoms")[0].word);
        m = new MorphoData();
        m.open(dir.getPath(), "morpho_en_eo", null, new sldPRCFile());
        assertEquals("city", m.getBaseForms("cities")[0].word);
    }
}
