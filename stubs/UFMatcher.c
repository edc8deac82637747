/*
 * Stand-in for the fingerprint matcher DLL (UFMatcher.dll), with only the functions SupremaV2 calls:
 * two templates match when their mean absolute difference is at most 8.
 */
#include <stdlib.h>

#define SF_SUCESSO  0
#define TOLERANCIA  8

int UFM_Create(void **comparador){
	*comparador = malloc(1);
	return SF_SUCESSO;
}

int UFM_Verify(void *comparador, unsigned char *template1, int tamTemplate1,
		unsigned char *template2, int tamTemplate2, int *semelhantes){
	int tam = tamTemplate1 < tamTemplate2 ? tamTemplate1 : tamTemplate2;
	long diferenca = 0;
	for(int i = 0; i < tam; i++) diferenca += abs(template1[i] - template2[i]);
	*semelhantes = diferenca <= (long) TOLERANCIA * tam;
	return SF_SUCESSO;
}

int UFM_Delete(void *comparador){
	free(comparador);
	return SF_SUCESSO;
}
