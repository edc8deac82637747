import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;

import netscape.javascript.JSObject;

import org.junit.Test;

public class SupremaV2Test {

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
		String[] todos = Arrays.copyOf(parametros, parametros.length + 4);
		todos[parametros.length]     = "outputTemplate=tpl";
		todos[parametros.length + 1] = "outputQualidade=qld";
		todos[parametros.length + 2] = "funcao_concluida=concluido()";
		todos[parametros.length + 3] = "funcao_pacote=instalaPacote()";
		return Navegador.abre(todos);
	}

	@Test
	public void semCapturaSoConclui(){
		for(SupremaV2 applet : new SupremaV2[]{ captura(), captura("capturar="), captura("capturar= 0 ") }){
			assertEquals(Arrays.asList("concluido()"), pagina(applet).getMember("scripts"));
			assertNull(campo(applet, "tpl"));
		}
	}

	@Test
	public void pacoteAusentePedeInstalacao(){
		File driver = new File("C:/DriverSuprema"), aparte = new File("DriverSuprema.aparte");
		driver.renameTo(aparte);
		try{
			SupremaV2 applet = captura("capturar=1", "qualidademinima=0");
			assertEquals(Arrays.asList("instalaPacote()"), pagina(applet).getMember("scripts"));
		}finally{
			aparte.renameTo(driver);
		}
	}
}
