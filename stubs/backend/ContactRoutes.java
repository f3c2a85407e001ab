package backend;

/** Routes of the backend stand-in for contacts, profiles, friends, invitations (J21–J30). */
class ContactRoutes {

	static void register() {
	}
}
