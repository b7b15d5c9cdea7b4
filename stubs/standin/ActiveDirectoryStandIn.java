package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.net.InetAddress;

/**
 * STAND-IN for the Active Directory that AuthUtils authenticates against; not part of the library.
 * 
 * Runs UnboundID's in-memory directory server on localhost:10389 with the entries of
 * stubs/directory.ldif (schema checking off, so that AD attributes load). Like AD, it takes a
 * bind name of the form DOMAIN\name: it is turned into the DN of the entry whose
 * sAMAccountName is that name, and the server checks the password against that entry's userPassword.
 */
public class ActiveDirectoryStandIn extends InMemoryOperationInterceptor {

	public static final String BASE_DN = "DC=ind,DC=sollera,DC=com";
	public static final int PORT = 10389;
	public static final String LDIF_FILE = "stubs/directory.ldif";

	private InMemoryDirectoryServer directory = null;

	/**
	 * Starts the stand-in directory, loaded with the entries of the LDIF file.
	 * 
	 * @return the running server; shutDown(true) stops it
	 * @throws LDAPException
	 */
	public static InMemoryDirectoryServer start() throws LDAPException {
		ActiveDirectoryStandIn standIn = new ActiveDirectoryStandIn();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), PORT, null));
		config.addInMemoryOperationInterceptor(standIn);
		standIn.directory = new InMemoryDirectoryServer(config);
		standIn.directory.importFromLDIF(true, LDIF_FILE);
		standIn.directory.startListening();
		return standIn.directory;
	}

	@Override
	public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
		SimpleBindRequest bind = request.getRequest();
		String bindName = bind.getBindDN();
		int slash = bindName.indexOf('\\');
		if (slash < 0) {
			return;
		}
		SearchResultEntry entry = directory.searchForEntry(BASE_DN, SearchScope.SUB,
				Filter.createEqualityFilter("sAMAccountName", bindName.substring(slash + 1)));
		if (entry != null) {
			request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
		}
	}

	public static void main(String[] args) throws LDAPException {
		start();
		System.out.println("Stand-in Active Directory listening on localhost:" + PORT + " (base " + BASE_DN + "); stop it with Ctrl-C.");
	}
}
