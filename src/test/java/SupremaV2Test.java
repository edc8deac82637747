/*
 * Tests the applet by opening it through Navegador with parameters and checking what it leaves on
 * its own JSObject page: the "tpl" and "qld" field values, the scripts passed to eval, and the
 * text and colour of the first label. Before each capture a test writes a synthetic fingerprint
 * image to the DIGITAL file, so the expected template and quality follow from the two tones
 * chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.swing.JLabel;

import netscape.javascript.JSObject;

import org.junit.Test;

public class SupremaV2Test {

	/**
	 * The DIGITAL environment variable must be set, since new File(null) throws
	 * NullPointerException when the class loads.
	 */
	private static final File DIGITAL = new File(System.getenv("DIGITAL"));

	//digital de 384 trechos de 4 pixels, alternando tons "par" e "impar": qualidade |par - impar| / 2 * 100 / 128
	private static void poeDigital(int par, int impar) throws Exception{
		byte[] imagem = new byte[384 * 4];
		// Bytes 0-3 take "par", bytes 4-7 take "impar", and so on; a tone of 128 becomes the byte
		// -128.
		for(int i = 0; i < imagem.length; i++) imagem[i] = (byte) ((i / 4) % 2 == 0 ? par : impar);
		FileOutputStream arquivo = new FileOutputStream(DIGITAL);
		arquivo.write(imagem);
		arquivo.close();
	}

	private static JSObject pagina(SupremaV2 applet){
		return JSObject.getWindow(applet);
	}

	private static Object campo(SupremaV2 applet, String id){
		JSObject documento = (JSObject) pagina(applet).getMember("document");
		return ((JSObject) documento.call("getElementById", new Object[]{ id })).getMember("value");
	}

	private static JLabel mensagem(SupremaV2 applet){
		return (JLabel) applet.getContentPane().getComponent(0);
	}

	private static SupremaV2 captura(String... parametros){
		// The padded copy ends in four nulls, which are then filled with the fixed output and
		// callback parameters after the caller's own.
		String[] todos = Arrays.copyOf(parametros, parametros.length + 4);
		todos[parametros.length]     = "outputTemplate=tpl";
		todos[parametros.length + 1] = "outputQualidade=qld";
		todos[parametros.length + 2] = "funcao_concluida=concluido()";
		todos[parametros.length + 3] = "funcao_pacote=instalaPacote()";
		return Navegador.abre(todos);
	}

	private static void confereErro(SupremaV2 applet, String msg){
		assertEquals(msg, mensagem(applet).getText());
		assertEquals(Color.red, mensagem(applet).getForeground());
		// Even on error the page gets only the concluido() callback, and neither field is given a
		// value.
		assertEquals(Arrays.asList("concluido()"), pagina(applet).getMember("scripts"));
		assertNull(campo(applet, "tpl"));
		assertNull(campo(applet, "qld"));
	}

	@Test
	public void semCapturaSoConclui(){
		// An empty capturar, or one of " 0 ", behaves like no capturar at all.
		for(SupremaV2 applet : new SupremaV2[]{ captura(), captura("capturar="), captura("capturar= 0 ") }){
			assertEquals(Arrays.asList("concluido()"), pagina(applet).getMember("scripts"));
			assertNull(campo(applet, "tpl"));
		}
	}

	@Test
	public void pacoteAusentePedeInstalacao(){
		File driver = new File("C:/DriverSuprema"), aparte = new File("DriverSuprema.aparte");
		// The driver folder is moved aside so the package is missing, and the finally block puts
		// it back even if the assertion fails.
		driver.renameTo(aparte);
		try{
			SupremaV2 applet = captura("capturar=1", "qualidademinima=0");
			assertEquals(Arrays.asList("instalaPacote()"), pagina(applet).getMember("scripts"));
		}finally{
			aparte.renameTo(driver);
		}
	}

	@Test
	public void capturaDevolveTemplateEQualidade() throws Exception{
		poeDigital(0, 128);
		SupremaV2 applet = captura("capturar=1", "qualidademinima=50");

		StringBuilder esperado = new StringBuilder();
		// The template is 384 numbers alternating between 0 and -128, joined by semicolons.
		for(int i = 0; i < 384; i++) esperado.append(i > 0 ? ";" : "").append(i % 2 == 0 ? 0 : -128);
		assertEquals(esperado.toString(), campo(applet, "tpl"));
		assertEquals("50", campo(applet, "qld"));
		assertEquals("", mensagem(applet).getText());
		assertEquals(Arrays.asList("concluido()"), pagina(applet).getMember("scripts"));
	}

	@Test
	public void verificaContraTemplate1() throws Exception{
		poeDigital(10, 138);
		String template1 = (String) campo(captura("capturar=1", "qualidademinima=0"), "tpl");

		poeDigital(12, 134);
		SupremaV2 applet = captura("capturar=2", "qualidademinima=0", "template1=" + template1);
		assertEquals(template1, campo(applet, "tpl"));
		// With tones 12 and 134: 122 / 2 = 61, 61 * 100 / 128 = 47 in integer division.
		assertEquals("47", campo(applet, "qld"));
		assertEquals(Arrays.asList("concluido()"), pagina(applet).getMember("scripts"));

		// Swapping the tones makes the capture unlike template1.
		poeDigital(138, 10);
		confereErro(captura("capturar=2", "qualidademinima=0", "template1=" + template1),
				"Digital n\u00e3o \u00e9 semelhante \u00e0 \u00faltima informada");
	}

	@Test
	public void errosDeCapturaMostramMensagemEConcluem() throws Exception{
		poeDigital(0, 128);
		confereErro(captura("capturar=1", "qualidademinima=51"), "A imagem capturada n\u00e3o tem qualidade suficiente");
		confereErro(captura("capturar=2", "qualidademinima=51"), "A imagem capturada n\u00e3o tem qualidade suficiente");
		confereErro(captura("capturar=1", "qualidademinima=x"), "Erro inesperado ao processar template");

		// Once the image file is gone, no quality can be found.
		DIGITAL.delete();
		confereErro(captura("capturar=1", "qualidademinima=0"), "N\u00e3o foi poss\u00edvel identificar a qualidade da digital");
	}
}
